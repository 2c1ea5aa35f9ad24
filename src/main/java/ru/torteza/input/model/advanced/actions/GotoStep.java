package ru.torteza.input.model.advanced.actions;

/**
 * Shows a screen of the scenario, or "pay", "exit" or "previos", with the data; ends the run.
 */
public class GotoStep implements Step {
    private final String screen;

    public GotoStep(String screen) {
        this.screen = screen;
    }

    @Override
    public boolean run(ActionContext context) {
        context.getEnvironment().showScreen(screen, context.getData());
        return false;
    }

    @Override
    public String toString() {
        return "goto " + screen;
    }
}

/*
 * Step that hands the run's data to the environment to open another service, chosen by id.
 */
package ru.torteza.input.model.advanced.actions;

/**
 * Opens another service with the data; ends the run.
 */
public class ServiceStep implements Step {
    private final short serviceId;

    public ServiceStep(short serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public boolean run(ActionContext context) {
        context.getEnvironment().openService(serviceId, context.getData());
        // Returning false leaves the rest of the sequence unrun, and nothing here resumes it.
        return false;
    }

    @Override
    public String toString() {
        return "service " + serviceId;
    }
}

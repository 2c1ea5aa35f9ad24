package slat.model;

import java.util.List;

import ru.torteza.input.model.InputElement;

/**
 * Reply to opay: the outcome (null counts as Unknown), the server's operation id and the values
 * the provider returned (printed on the check; may be null).
 */
public class ProcessingResult {

    private ProcessingResultType type;
    private long idOperation;
    private List<InputElement> items;

    public ProcessingResult(ProcessingResultType type, long idOperation, List<InputElement> items) {
        this.type = type;
        this.idOperation = idOperation;
        this.items = items;
    }

    public ProcessingResultType getType() {
        return type;
    }

    public long getIdOperation() {
        return idOperation;
    }

    public List<InputElement> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "ProcessingResult{" + "type=" + type + ", idOperation=" + idOperation + ", items=" + items + '}';
    }
}

package slat.model;

/**
 * One entered form value of a payment, as sent to the server (QueueUtils.convert).
 */
public class FormElement {

    private String key;
    private String keyTitle;
    private String value;
    private String valueTitle;

    public FormElement(String key, String keyTitle, String value, String valueTitle) {
        this.key = key;
        this.keyTitle = keyTitle;
        this.value = value;
        this.valueTitle = valueTitle;
    }
}

package slat.model;

import java.util.List;

import ru.torteza.input.model.InputElement;

/**
 * A request to register a new agent (reg): contact data and the other entered form values.
 */
public class Registration {

    private String name;
    private String email;
    private String phone;
    private List<InputElement> attr;

    public Registration(String name, String email, String phone, List<InputElement> attr) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.attr = attr;
    }
}

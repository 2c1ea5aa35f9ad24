/*
 * Enum whose only constant prints its module name "TopUpFromCC" through toString; name() still
 * returns TOP_UP_FORM_CC.
 */
package slat.model;

public enum PaymentModulesConsts {

    TOP_UP_FORM_CC("TopUpFromCC");
    private String name;

    private PaymentModulesConsts(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        return name;
    }

   
}

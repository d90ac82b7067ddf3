/*
 * Holds string codes for form choices in nested interfaces, whose fields are implicitly public
 * static final.
 */
package com.prirovan.constants;

/**
 * This is for manage some common code constant
 */
public class Id {

    public interface Gender {
        String MALE = "1";
        String FEMALE = "2";
    }
    /**
     * Package-private, so only com.prirovan.constants can read it.
     */
    interface MaritalStatus {
        String MARRIED = "1";
        String SINGLE = "2";
    }
    public interface isAddressSameAsKYC {
        String YES = "1";
        String NO = "3";
    }
    public interface isAddressSameAsCurrent {
        String YES = "2";
        String NO = "3";
    }

}

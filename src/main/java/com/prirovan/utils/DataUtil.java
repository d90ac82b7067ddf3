/*
 * Holds fixed lists of option strings, most built from Constants groups and one from string
 * literals. They are declared as interface constants, so any class can read them without an
 * instance. Each list starts with a prompt-style entry (SELECT_*, TITLE or "Select Any"), followed
 * by the choices in the order they are added.
 */
package com.prirovan.utils;

import java.util.ArrayList;
import java.util.List;

public interface DataUtil {

   /**
    * Interface fields are implicitly public static final, so only the reference is fixed. Each
    * list uses double-brace initialization: an anonymous ArrayList subclass whose instance
    * initializer runs the adds once, when the interface is initialized. The result is one shared
    * mutable instance that every reader sees.
    */
   List<String> LOAN_TYPES_LIST = new ArrayList<String>() {
        {
            add(Constants.LoanTypes.SELECT_LOAN);
            add(Constants.LoanTypes.COLLEGE_LOAN);
            add(Constants.LoanTypes.SCHOOL_LOAN);
            add(Constants.LoanTypes.VOCATIONAL);
            add(Constants.LoanTypes.OTHERS);
        }
    };

    List<String> MARITAL_STATUS_LIST = new ArrayList<String>() {
        {
            add(Constants.MaritalStatus.SELECT_ONE);
            add(Constants.MaritalStatus.MARRIED);
            add(Constants.MaritalStatus.SINGLE);
        }
    };
    List<String> RENTED_BY_LIST = new ArrayList<String>() {
        {
            add(Constants.RentedBy.TITLE);
            add(Constants.RentedBy.RENTED_WITH_FAMILY);
            add(Constants.RentedBy.COMPANY_PROVIDED);
            add(Constants.RentedBy.RENTED_WITH_FRIENDS);
            add(Constants.RentedBy.RENTED_STAYING_ALONE);
            add(Constants.RentedBy.PAYING_GUEST);
            add(Constants.RentedBy.HOSTEL);
        }
    };
    List<String> OWNED_BY_LIST = new ArrayList<String>() {
        {
            add(Constants.OwnedBy.SELECT_ONE);
            add(Constants.OwnedBy.OWNED_BY_SELF);
            add(Constants.OwnedBy.OWNED_BY_PARENTS);
        }
    };
    List<String> DURATION_LIST = new ArrayList<String>() {
        {
            add(Constants.Duration.TITLE);
            add(Constants.Duration.LESS_THAN_6_MONTH);
            add(Constants.Duration.MONTHS_6_TO_1_YEAR);
            add(Constants.Duration.YEAR_1_TO_2_YEARS);
            add(Constants.Duration.MORE_THAN_2_YEARS);
        }
    };
    List<String> EMPLOYER_TYPE_LIST = new ArrayList<String>() {
        {
            add(Constants.EmployerType.SELECT_ONE);
            add(Constants.EmployerType.PRIVATE_SECTOR);
            add(Constants.EmployerType.GOVERNMENT_SECTOR);
        }
    };

    List<String> FINBIT_BANK_AC_TYPE = new ArrayList<String>() {
        {
            add(Constants.FinbitAcType.SELECT_ONE);
            add(Constants.FinbitAcType.SAVING);
            add(Constants.FinbitAcType.CURRENT);
            add(Constants.FinbitAcType.CREDIT_CARD);
        }
    };
    /**
     * Unlike the lists above, these entries are string literals rather than Constants values, so
     * any code matching them must use the exact same spellings. The list runs from "Select Any"
     * through numbered BETA and STAGING names to PROD and CUSTOM.
     */
    List<String> ENVIRONMENT_LIST = new ArrayList<String>() {
        {
            add("Select Any");
            add("BETA");
            add("BETA1");
            add("BETA2");
            add("BETA3");
            add("BETA4");
            add("BETA5");
            add("STAGING");
            add("STAGING1");
            add("STAGING2");
            add("STAGING3");
            add("STAGING4");
            add("STAGING5");
            add("PROD");
            add("CUSTOM");
        }
    };

}

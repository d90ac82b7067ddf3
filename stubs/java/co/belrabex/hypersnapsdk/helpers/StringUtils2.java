// Stand-in for the HyperSnap SDK's string helper.
package co.belrabex.hypersnapsdk.helpers;

public class StringUtils2 {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

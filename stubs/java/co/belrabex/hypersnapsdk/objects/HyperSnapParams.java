// Stand-in for the HyperSnap SDK's parameter constants.
package co.belrabex.hypersnapsdk.objects;

public class HyperSnapParams {

    public enum FaceMatchMode { FACE_ID, FACE_FACE }
}

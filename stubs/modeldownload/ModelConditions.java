// Stand-in for the on-device translation library's model download conditions (not served here):
// the stand-in's word list needs no download, so there is nothing to set.
package modeldownload;

public class ModelConditions {
    public static class Builder {
        public ModelConditions build() {
            return new ModelConditions();
        }
    }
}

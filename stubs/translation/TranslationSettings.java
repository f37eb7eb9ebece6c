// Stand-in for the on-device translation library's translator settings (not served here).
package translation;

public class TranslationSettings {
    final String source;
    final String target;

    private TranslationSettings(String source, String target) {
        this.source = source;
        this.target = target;
    }

    public static class Builder {
        private String source;
        private String target;

        public Builder source(String language) {
            source = language;
            return this;
        }

        public Builder target(String language) {
            target = language;
            return this;
        }

        public TranslationSettings build() {
            return new TranslationSettings(source, target);
        }
    }
}

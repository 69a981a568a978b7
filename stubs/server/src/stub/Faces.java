package stub;

/** Face features: age change, compare, search, the face-finding service. */
final class Faces {
    private Faces() {
    }

    static void register() {
    }
}

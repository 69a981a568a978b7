package stub;

/** Bird profiles, their thoughts, gifts and marks. */
final class Zhifo {
    private Zhifo() {
    }

    static void register() {
    }
}

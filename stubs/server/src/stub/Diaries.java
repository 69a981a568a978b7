package stub;

/** Diary pages: the four diary kinds' records, papers. */
final class Diaries {
    private Diaries() {
    }

    static void register() {
    }
}

package stub;

/** People search: reward posts, deposits, freezing. */
final class People {
    private People() {
    }

    static void register() {
    }
}

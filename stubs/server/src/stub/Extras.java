package stub;

/** Me's remaining rows: happy old age, bird team, help. */
final class Extras {
    private Extras() {
    }

    static void register() {
    }
}

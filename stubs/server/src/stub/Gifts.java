package stub;

/** Gifts: making, giving, flyers, recycling. */
final class Gifts {
    private Gifts() {
    }

    static void register() {
    }
}

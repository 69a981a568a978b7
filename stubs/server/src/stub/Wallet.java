package stub;

/** Wallet, payments and profile. */
final class Wallet {
    private Wallet() {
    }

    static void register() {
    }
}

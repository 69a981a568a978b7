package stub;

import java.util.Map;

/** Wallet, payments and profile: balances, records, the payment actions. */
final class Wallet {
    private Wallet() {
    }

    static void register() {
        Accounts.DEFAULTS.put("balance", 0.0);
    }

    /** The user's balance. */
    static double balance(Map<String, Object> user) {
        return ((Number) user.get("balance")).doubleValue();
    }

    /**
     * Takes the amount from the user's balance and records it as spent on `what`; false, taking
     * nothing, when the balance is too small.
     */
    static boolean charge(Map<String, Object> user, double amount, String what) {
        if (amount < 0 || balance(user) < amount) {
            return false;
        }
        user.put("balance", balance(user) - amount);
        Db.table("cost").add(Db.row("id", Db.newId(), "u_id", user.get("id"), "cost_name", what,
                "cost_money", amount, "cost_time", Db.now()));
        return true;
    }
}

// Part of the game-server stand-in (see GameServer): its accounts, tokens and SNS bindings, in
// memory.
package gameserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class Accounts {

    static class Account {
        int id;
        String guest;
        String name;
        String password;
        String mobile;
        /**
         * Created and not yet logged in (the login reply's isCreate).
         */
        boolean isNew = true;
    }

    private final Map<Integer, Account> accounts = new HashMap<>();
    /**
     * Token -> its account; sign-in tokens also name the SNS account they prove ("type:snsId").
     */
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> tokenSns = new HashMap<>();
    /**
     * "type:snsId" -> the game account bound to that SNS account.
     */
    private final Map<String, Account> snsBindings = new HashMap<>();

    Accounts() {
        Account demo = create();
        demo.name = GameServer.DEMO_ACCOUNT;
        demo.password = GameServer.DEMO_PASSWORD;
        demo.isNew = false;
    }

    Account create() {
        Account account = new Account();
        account.id = 100001 + accounts.size();
        accounts.put(account.id, account);
        return account;
    }

    /**
     * A new token for the account; sns is the SNS account it proves, or null.
     */
    String newToken(Account account, String sns) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        if (sns != null) {
            tokenSns.put(token, sns);
        }
        return token;
    }

    Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    Account byPassword(String name, String password) {
        for (Account account : accounts.values()) {
            if (account.name != null && account.name.equals(name) && account.password.equals(password)) {
                return account;
            }
        }
        return null;
    }

    Account byGuest(String guest) {
        for (Account account : accounts.values()) {
            if (guest.equals(account.guest)) {
                return account;
            }
        }
        return null;
    }

    Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (mobile != null && mobile.equals(account.mobile)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Whether the request's token is a sign-in token of its SNS account (type, snsId).
     */
    boolean provesSns(Map<String, String> p) {
        String token = p.get("token");
        return token != null && (p.get("type") + ":" + p.get("snsId")).equals(tokenSns.get(token));
    }

    /**
     * The game account of the SNS account: the one bound to it, else for a guest its own.
     */
    Account bySns(String type, String snsId) {
        Account bound = snsBindings.get(type + ":" + snsId);
        if (bound == null && GameServer.GUEST_TYPE.equals(type)) {
            bound = byGuest(snsId);
        }
        return bound;
    }

    /**
     * False when the SNS account is bound to another game account.
     */
    boolean bindSns(String type, String snsId, Account account) {
        Account bound = snsBindings.get(type + ":" + snsId);
        if (bound != null && bound != account) {
            return false;
        }
        snsBindings.put(type + ":" + snsId, account);
        return true;
    }
}

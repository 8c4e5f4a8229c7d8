// Stand-in for the social sign-in service that yields the SSO account (a sign-in service, not
// served): signs nobody in and hands back one local account.
package socialsignin;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class SocialSignIn {
    public static class Account {
        public String ssoId;
        public String accessToken;
        public String name;
        public String email;
        public String loginMethod;
    }

    public static Account signIn(Context context) {
        Account account = new Account();
        account.ssoId = "local-" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        account.accessToken = UUID.randomUUID().toString();
        account.name = "Local Member";
        account.email = "member@example.com";
        account.loginMethod = "1";
        return account;
    }
}

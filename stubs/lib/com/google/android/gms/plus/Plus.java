// Stand-in for Google+ (Plus): the account and profile of the install's signed-in stand-in account.
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<?> API = new Api<Object>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final People PeopleApi = new People() {
        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            final GoogleSignInAccount account = client.isConnected() ? Storage.getInstance(client.getContext()).getSavedDefaultGoogleSignInAccount() : null;
            if (account == null) return null;
            return new Person() {
                @Override
                public String getId() { return account.getId(); }

                // Gives the account's email, not a profile name as Google+ does.
                @Override
                public String getDisplayName() { return account.getEmail(); }
            };
        }
    };

    public static final Account AccountApi = new Account() {
        @Override
        public void clearDefaultAccount(GoogleApiClient client) { Storage.getInstance(client.getContext()).clearDefaultGoogleSignInAccount(); }

        @Override
        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            // Only clears the saved sign-in and disconnects at once, always with a success status;
            // Google+ revokes the granted access with its server.
            clearDefaultAccount(client);
            client.disconnect();
            return new PendingResult<Status>(Status.RESULT_SUCCESS);
        }

        @Override
        public String getAccountName(GoogleApiClient client) {
            GoogleSignInAccount account = Storage.getInstance(client.getContext()).getSavedDefaultGoogleSignInAccount();
            return account == null ? null : account.getEmail();
        }
    };
}

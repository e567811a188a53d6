package me.zang.android.controller;

import android.content.Context;

import java.util.List;

import me.zang.android.ZangApp;
import me.zang.android.model.NumberSettingProvider;
import me.zang.android.model.TokenProvider;
import me.zang.android.model.UserProvider;
import me.zang.android.model.entity.AccessToken;
import me.zang.android.model.entity.User;
import me.zang.android.rest.model.entity.LoginRequest;
import me.zang.android.rest.model.entity.LoginResponse;
import me.zang.android.rest.model.entity.ThirdPartyBody;
import me.zang.android.rest.service.AccountService;
import me.zang.android.service.SyncService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This Controller updates and stores User related Data such as login and user updates
 */
public class AccountManager {
    private static AccountManager instance;
    private final Context context;
    private final UserProvider userProvider;
    private final AccountService accountService;
    private final NumberSettingProvider numberSettingProvider;
    /**
     * authService sends the login calls; accountService reads and updates the account.
     */
    private AccountService authService;

    public AccountManager(Context context) {
        this.context = context;
        this.userProvider = UserProvider.getInstance(context);
        this.authService = ZangApp.getRestClient().getAuthService();
        this.accountService = ZangApp.getRestClient().create(AccountService.class);
        this.numberSettingProvider = NumberSettingProvider.getInstance(this.context);
    }

    /**
     * Created on first call; the context from that call is kept for every later caller.
     */
    public static AccountManager getInstance(Context context) {
        if (null == instance) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * refresh profile data from server
     */
    public Observable<User> refreshUser() {
        return accountService.getAccount().doOnNext(user -> { saveUser(user); });
    }

    /**
     * Update user profile
     *
     * @param userData : user Entity whith its data
     * @return User Entity on sucess Callbacks
     */
    public Observable<User> updateUser(User userData) {
        return accountService.updateAccount(userData).doOnNext(user -> { saveUser(user); });
    }

    /**
     * Update profile image, name, last name, email and phone number
     *
     * @param userData userData
     */
    public Observable<User> updateProfile(User userData) {
        // Only these five fields are copied into a fresh User, so no other profile field is sent
        // in the update.
        User user = new User();
        user.setProfileImage(userData.getProfileImage());
        user.setName(userData.getName());
        user.setLastName(userData.getLastName());
        user.setEmail(userData.getEmail());
        user.setPhoneNumber(userData.getPhoneNumber());
        return updateUser(user);
    }

    private boolean saveUser(User user) {
        return userProvider.saveUser(user);
    }

    /**
     * Method to do Login into the server
     *
     * @param userName : user name
     * @param password : user password
     * @return the logged-in User
     */
    public Observable<User> login(String userName, String password) {
        LoginRequest loginRequest = new LoginRequest();
        // Both password and third-party login request scope "all".
        loginRequest.setScope("all");
        loginRequest.setUsername(userName);
        loginRequest.setPassword(password);

        return authService.login(loginRequest).flatMap(this::handleLoginResponse).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 3rd party login API
     *
     * @param aProviderType : name of 3rd party network
     * @param anAppId       : not used
     * @param aAccessToken  : access token
     * @return the logged-in User
     */
    public Observable<User> signInWithThirdParty(String aProviderType, String anAppId, String aAccessToken) {
        ThirdPartyBody thirdPartyBody = new ThirdPartyBody();
        thirdPartyBody.provider = aProviderType;
        thirdPartyBody.scope = "all";
        thirdPartyBody.token = aAccessToken;

        return authService.loginThirdParty(thirdPartyBody).flatMap(this::handleLoginResponse).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> handleLoginResponse(LoginResponse loginResponse) {
        // Step order: store the token, fetch number settings, start sync, reload the profile.
        // fetchNumberSettings receives the login response; restartSync and reloadUser receive the
        // number list.
        return Observable.just(loginResponse).flatMap(this::saveToken).flatMap(this::fetchNumberSettings).flatMap(this::restartSync).flatMap(this::reloadUser);
    }

    private Observable<LoginResponse> saveToken(LoginResponse loginResponse) {
        // When we have a successful login response we should store the Access Token
        AccessToken accessToken = new AccessToken(loginResponse.mTokenType, loginResponse.mRefreshToken, loginResponse.mAccessToken, loginResponse.mExpiresIn);
        TokenProvider.getInstance(context).saveToken(accessToken);
        return Observable.just(loginResponse);
    }

    private Observable<? extends List> fetchNumberSettings(LoginResponse loginResponse) {
        return numberSettingProvider.getNumbers();
    }

    private Observable<List> restartSync(List numbers) {
        SyncService.initSyncData(context);
        SyncService.fireSyncPatch(context);
        // The number list is passed on unchanged for reloadUser.
        return Observable.just(numbers);
    }

    /**
     * The number list is ignored; the profile is fetched again and saved through saveUser.
     */
    private Observable<User> reloadUser(List numbers) {
        return refreshUser();
    }

}

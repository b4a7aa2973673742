/*
 * Stand-in server: accounts (verification codes, register, login, password reset by phone code or
 * e-mail, binding a phone or e-mail, logout), the user's own info and the address book.
 * Codes and reset mails that the real server would send are printed to the log.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import yssproto.CsAddress;
import yssproto.CsBase;
import yssproto.CsLogin;
import yssproto.CsUser;

class AccountHandlers {

    static final int TYPE_EMAIL = 1;
    static final int TYPE_PHONE = 2;
    /** a code stays valid this long */
    static final long CODE_TTL_MS = 10 * 60 * 1000;

    private final StubServer s;
    private final SecureRandom random = new SecureRandom();
    /** "purpose:country:phone" → code; purpose "1" register, "2" password reset */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpiry = new HashMap<>();
    /** uin → the account's addresses */
    final Map<Integer, List<CsAddress.CustomerAddress>> addresses = new HashMap<>();

    AccountHandlers(final StubServer s) {
        this.s = s;
        for (StubSeedProto.AccountAddress a : s.seed.getAccountAddressesList()) {
            addressesOf(a.getUin()).add(a.getAddress());
        }
        s.on(CsLogin.AccountRequest.class, (req, call) -> {
            switch (req.getOperacode()) {
                case 1:
                    return sendCode(req);
                case 2:
                    return register(req);
                case 3:
                    return sendResetMail(req);
                case 4:
                    return login(req);
                case 5:
                    return bind(req, call);
                case 6:
                    return logout(req);
                case 9:
                    return resetPassword(req);
                default:
                    throw new StubServer.Fail(1, "未知操作");
            }
        });
        s.on(CsUser.GetUserInfoRequest.class, (req, call) ->
                CsUser.GetUserInfoResponse.newBuilder().setUser(call.needUser().getInfo()).build());
        s.on(CsUser.SetUserInfoRequest.class, (req, call) -> {
            CsBase.UserInfo.Builder info = call.needUser().getInfoBuilder();
            if (req.hasNickname()) {
                if (req.getNickname().trim().isEmpty()) {
                    throw new StubServer.Fail(1, "昵称不能为空");
                }
                info.setNickname(req.getNickname().trim());
            }
            if (req.hasAvatar()) {
                info.setAvatar(req.getAvatar());
            }
            if (req.hasGender()) {
                info.setGender(req.getGender());
            }
            if (req.hasRegion()) {
                info.setRegion(req.getRegion());
            }
            if (req.hasIntro()) {
                info.setIntro(req.getIntro());
            }
            return CsUser.SetUserInfoResponse.newBuilder().setUser(info).build();
        });
        s.on(CsLogin.ChangePasswordRequest.class, (req, call) -> {
            StubSeedProto.Account.Builder user = call.needUser();
            if (!user.getPassword().equalsIgnoreCase(req.getOldPassword())) {
                throw new StubServer.Fail(4, "原密码错误");
            }
            if (!req.getNewPassword().matches("[0-9a-f]{32}")) {
                throw new StubServer.Fail(1, "密码格式错误");
            }
            user.setPassword(req.getNewPassword());
            return CsLogin.ChangePasswordResponse.getDefaultInstance();
        });
        s.on(CsAddress.GetCustomerAddressListRequest.class, (req, call) ->
                CsAddress.GetCustomerAddressListResponse.newBuilder()
                        .addAllAddresses(addressesOf(call.needUser().getInfo().getUin())).build());
    }

    List<CsAddress.CustomerAddress> addressesOf(int uin) {
        List<CsAddress.CustomerAddress> list = addresses.get(uin);
        if (list == null) {
            list = new ArrayList<>();
            addresses.put(uin, list);
        }
        return list;
    }

    private static String country(CsLogin.AccountRequest req) {
        return req.hasAccountExtra() && !req.getAccountExtra().isEmpty() ? req.getAccountExtra() : "86";
    }

    private StubSeedProto.Account.Builder byPhone(String country, String phone) {
        for (StubSeedProto.Account.Builder a : s.accounts.values()) {
            if (a.getPhone().equals(phone) && a.getCountryCode().equals(country)) {
                return a;
            }
        }
        return null;
    }

    private StubSeedProto.Account.Builder byEmail(String email) {
        for (StubSeedProto.Account.Builder a : s.accounts.values()) {
            if (!a.getEmail().isEmpty() && a.getEmail().equalsIgnoreCase(email.trim())) {
                return a;
            }
        }
        return null;
    }

    private StubSeedProto.Account.Builder byAccount(CsLogin.AccountRequest req) {
        if (req.getAccountType() == TYPE_EMAIL) {
            return byEmail(req.getAccount());
        }
        if (req.getAccountType() == TYPE_PHONE) {
            return byPhone(country(req), req.getAccount());
        }
        throw new StubServer.Fail(1, "账号类型错误");
    }

    private static void needPassword(CsLogin.AccountRequest req) {
        if (!req.getPassword().matches("[0-9a-f]{32}")) {
            throw new StubServer.Fail(1, "密码格式错误");
        }
    }

    private CsLogin.AccountResponse sendCode(CsLogin.AccountRequest req) {
        String phone = req.getAccount();
        String country = country(req);
        if (!phone.matches("[0-9]{6,15}")) {
            throw new StubServer.Fail(1, "手机号格式错误");
        }
        String purpose = req.getReserve();
        if ("1".equals(purpose)) {
            if (byPhone(country, phone) != null) {
                throw new StubServer.Fail(5, "该手机号已注册");
            }
        } else if ("2".equals(purpose)) {
            if (byPhone(country, phone) == null) {
                throw new StubServer.Fail(3, "该手机号未注册");
            }
        } else {
            throw new StubServer.Fail(1, "验证码用途错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String key = purpose + ":" + country + ":" + phone;
        codes.put(key, code);
        codeExpiry.put(key, System.currentTimeMillis() + CODE_TTL_MS);
        StubServer.log("SMS to +" + country + " " + phone + ": verification code " + code);
        return CsLogin.AccountResponse.getDefaultInstance();
    }

    /** Checks and uses up the code sent to the phone for this purpose. */
    private void useCode(String purpose, CsLogin.AccountRequest req) {
        String key = purpose + ":" + country(req) + ":" + req.getAccount();
        String code = codes.get(key);
        if (code == null || !code.equals(req.getVerifyCode())) {
            throw new StubServer.Fail(6, "验证码错误");
        }
        if (System.currentTimeMillis() > codeExpiry.get(key)) {
            codes.remove(key);
            throw new StubServer.Fail(7, "验证码已过期，请重新获取");
        }
        codes.remove(key);
    }

    private CsLogin.AccountResponse register(CsLogin.AccountRequest req) {
        needPassword(req);
        StubSeedProto.Account.Builder account = StubSeedProto.Account.newBuilder().setPassword(req.getPassword());
        String name;
        if (req.getAccountType() == TYPE_PHONE) {
            if (byPhone(country(req), req.getAccount()) != null) {
                throw new StubServer.Fail(5, "该手机号已注册");
            }
            useCode("1", req);
            account.setPhone(req.getAccount()).setCountryCode(country(req));
            name = "用户" + req.getAccount().substring(Math.max(0, req.getAccount().length() - 4));
        } else if (req.getAccountType() == TYPE_EMAIL) {
            String email = req.getAccount().trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new StubServer.Fail(1, "邮箱格式错误");
            }
            if (byEmail(email) != null) {
                throw new StubServer.Fail(5, "该邮箱已注册");
            }
            account.setEmail(email);
            name = email.substring(0, email.indexOf('@'));
        } else {
            throw new StubServer.Fail(1, "账号类型错误");
        }
        int uin = 10001;
        for (int existing : s.accounts.keySet()) {
            uin = Math.max(uin, existing + 1);
        }
        account.setInfo(CsBase.UserInfo.newBuilder().setUin(uin).setNickname(name).setAvatar("")
                .setGender(0).setRegion("").setIntro("").setMemberGroup(0));
        s.accounts.put(uin, account);
        StubServer.log("registered " + req.getAccount() + " as uin " + uin);
        return CsLogin.AccountResponse.newBuilder().setUin(uin).setUser(account.getInfo()).build();
    }

    private CsLogin.AccountResponse login(CsLogin.AccountRequest req) {
        StubSeedProto.Account.Builder account = byAccount(req);
        if (account == null) {
            throw new StubServer.Fail(3, "账号不存在");
        }
        if (!account.getPassword().equalsIgnoreCase(req.getPassword())) {
            throw new StubServer.Fail(4, "密码错误");
        }
        int uin = account.getInfo().getUin();
        String ticket = UUID.randomUUID().toString().replace("-", "");
        s.tickets.put(uin, ticket);
        return CsLogin.AccountResponse.newBuilder().setUin(uin).setTicket(ticket).setH5Ticket(ticket)
                .setInviteKey("INV" + uin).setUser(account.getInfo()).build();
    }

    private CsLogin.AccountResponse logout(CsLogin.AccountRequest req) {
        try {
            int uin = Integer.parseInt(req.getAccount());
            if (req.getAccountExtra().equals(s.tickets.get(uin))) {
                s.tickets.remove(uin);
            }
        } catch (NumberFormatException ignored) {
            // not a uin: nothing to end
        }
        return CsLogin.AccountResponse.getDefaultInstance();
    }

    private CsLogin.AccountResponse bind(CsLogin.AccountRequest req, StubServer.Call call) {
        StubSeedProto.Account.Builder user = call.needUser();
        needPassword(req);
        StubSeedProto.Account.Builder owner = byAccount(req);
        if (owner != null && owner != user) {
            throw new StubServer.Fail(12, "该账号已绑定其他用户");
        }
        if (req.getAccountType() == TYPE_EMAIL) {
            if (!req.getAccount().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new StubServer.Fail(1, "邮箱格式错误");
            }
            user.setEmail(req.getAccount());
        } else {
            if (!req.getAccount().matches("[0-9]{6,15}")) {
                throw new StubServer.Fail(1, "手机号格式错误");
            }
            user.setPhone(req.getAccount()).setCountryCode(country(req));
        }
        user.setPassword(req.getPassword());
        StubServer.log("uin " + user.getInfo().getUin() + " bound " + req.getAccount());
        return CsLogin.AccountResponse.newBuilder().setUin(user.getInfo().getUin()).setUser(user.getInfo()).build();
    }

    private CsLogin.AccountResponse sendResetMail(CsLogin.AccountRequest req) {
        StubSeedProto.Account.Builder account = byEmail(req.getAccount());
        if (account == null) {
            throw new StubServer.Fail(3, "该邮箱未注册");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        StubServer.log("mail to " + account.getEmail() + ": reset your password with token " + token);
        return CsLogin.AccountResponse.getDefaultInstance();
    }

    private CsLogin.AccountResponse resetPassword(CsLogin.AccountRequest req) {
        needPassword(req);
        StubSeedProto.Account.Builder account = byPhone(country(req), req.getAccount());
        if (account == null) {
            throw new StubServer.Fail(3, "该手机号未注册");
        }
        useCode("2", req);
        account.setPassword(req.getPassword());
        s.tickets.remove(account.getInfo().getUin());
        return CsLogin.AccountResponse.getDefaultInstance();
    }
}

/*
 * Robolectric tests of the wallet screens against the in-process backend. They cover the shown
 * balances and the withdrawal limit, taps made when the user has no wallet row, and binding a card
 * with an SMS code. They also cover paging, filtering and refreshing the account detail list. Each
 * test reloads the seed and signs in user 1. Several tests set up their case by changing rows
 * directly, because find and table return the store's own objects, not copies.
 */
package com.talrivel.yuxinyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final AppHost host = new AppHost();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        // The store is reset before signing in, so user 1's wallet starts from the seed in every
        // test.
        backend.reset();
        // 已登录的用户1, 如登录页所存
        AppHost.signIn(1);
    }

    /**
     * The cast needs the id to name a TextView or a subclass such as EditText; a missing view
     * fails here.
     */
    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** 我的页的"我的钱包"入口: 不带参数的Intent */
    private void openWallet() {
        host.launch(MyWalletActivity.class);
        // A total of 1288.50 is taken as the sign that the wallet answer has arrived and been
        // shown.
        host.waitFor(() -> "1288.50".equals(text("@text_my_wallet_total")));
    }

    @Test
    public void walletShowsBalancesAndWithdrawsOnlyWhatItHolds() {
        // Filling in the card fields on the stored wallet row before opening makes the screen show
        // a bound card.
        JSONObject wallet = backend.find("wallets", "userId", 1);
        wallet.put("bankNo", "6222021234567894");
        wallet.put("realName", "张三");
        wallet.put("bankAddress", "中国工商银行");
        wallet.put("cardHolderMobile", "13800000001");
        openWallet();
        // These are seed figures: 300.00 plus 988.50 makes the 1288.50 total.
        assertEquals("300.00", text("@get_cash_total"));
        assertEquals("988.50", text("@text_get_cash_total"));
        assertEquals("7", text("@get_cash_num"));
        assertEquals("6222021234567894", text("@text_bank_number"));

        host.tap("@wallet_recharge");
        host.tap("@pay_button");
        // Paying from the recharge screen only gives this toast, and back returns to the wallet.
        assertEquals("支付暂不可用", ShadowToast.getTextOfLatestToast());
        host.tap("@back_layout");
        assertTrue(host.current() instanceof MyWalletActivity);

        host.tap("@applay_cash");
        assertTrue(host.current() instanceof ApplyCashActivity);
        assertEquals("张三", text("@edit_applay_name"));
        assertEquals("可申请金额：988.50(元)", text("@text_applay_max"));
        // 989 is more than the 988.50 that can be withdrawn, so the submit is refused and the
        // field is emptied.
        host.type("@edit_applay_cash_num", "989");
        host.tap("@button_submit");
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("", text("@edit_applay_cash_num"));

        host.type("@edit_applay_cash_num", "100");
        host.tap("@button_submit");
        // Both conditions are waited for together, so the figure is read on the wallet screen
        // after it reloads: 988.50 less 100 is 888.50, and the total goes from 1288.50 to 1188.50,
        // with the count going from 7 to 8.
        host.waitFor(() -> host.current() instanceof MyWalletActivity && "888.50".equals(text("@text_get_cash_total")));
        assertEquals("申请成功！您的提现金额将于24小时之内到账！", ShadowToast.getTextOfLatestToast());
        assertEquals("1188.50", text("@text_my_wallet_total"));
        assertEquals("8", text("@get_cash_num"));
    }

    @Test
    public void withNoWalletYetTheWithdrawAndChangeCardTapsDoNothing() {
        // table gives the store's own array, so removing the row leaves user 1 with no wallet for
        // the rest of this test.
        backend.table("wallets").remove(backend.find("wallets", "userId", 1));
        host.launch(MyWalletActivity.class);
        host.settle();
        host.tap("@applay_cash");
        host.tap("@changeBankCard");
        assertTrue(host.current() instanceof MyWalletActivity);
    }

    @Test
    public void bindsACardOnlyWithTheRightCode() {
        // The seeded wallet has an empty bankNo, which is why withdrawing asks for a card first.
        openWallet();
        host.tap("@applay_cash");
        assertEquals("请先绑定银行卡哦！", ShadowToast.getTextOfLatestToast());
        host.tap("@bind_bank_card");
        assertTrue(host.current() instanceof BindBankCardActivity);

        host.type("@edit_real_name", "张三");
        host.type("@eidt_phone", "13800000001");
        host.tap("@text_get_sms");
        host.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read back from the "codes" rows sent to that phone, so the test needs no
        // knowledge of how it was made.
        String code = backend.find("codes", "target", "13800000001").getString("code");
        host.type("@edit_bank_card_number", "6222021234567894");
        // The bank name is filled in from the typed card number before anything is submitted.
        assertEquals("中国工商银行", text("@text_bank"));

        // Picks a code that cannot match: 111111 when the real code is 000000, and 000000
        // otherwise.
        host.type("@edit_sms", code.equals("000000") ? "111111" : "000000");
        host.tap("@button_submit");
        host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code clears the SMS field and leaves the stored card number empty.
        assertEquals("", text("@edit_sms"));
        assertEquals("", backend.find("wallets", "userId", 1).getString("bankNo"));

        host.type("@edit_sms", code);
        host.tap("@button_submit");
        host.waitFor(() -> host.find("绑定成功") != null);
        host.tap("@sure_dialog");
        host.waitFor(() -> host.current() instanceof MyWalletActivity && host.find("@text_bank_name") != null);
        assertEquals("中国工商银行", text("@text_bank_name"));
        assertEquals("张三", text("@text_bank_user_name"));
        assertEquals("6222021234567894", text("@text_bank_number"));

        // Changing the card reopens the bind screen, filled with the bound phone and bank.
        host.tap("@changeBankCard");
        assertTrue(host.current() instanceof BindBankCardActivity);
        assertEquals("13800000001", text("@eidt_phone"));
        assertEquals("中国工商银行", text("@text_bank"));
    }

    /** 在列表上拖动: 向上拖加载下一页, 向下拖刷新 */
    private void pull(boolean up) {
        // Waits for the drag's effects to finish before rows are counted.
        host.drag("@pulltorefreshscrollview", up);
        host.settle();
    }

    private int rows() {
        View list = host.find("@listview");
        // -1 means the list view is absent, as it is while the no-records message shows, which is
        // not the same as an empty list.
        return list == null ? -1 : ((ListView) list).getAdapter().getCount();
    }

    @Test
    public void accountDetailPagesFiltersAndShowsRecordsAgainAfterAnEmptyFilter() {
        openWallet();
        host.tap("@img_account_detail");
        assertTrue(host.current() instanceof AccountDetailActivity);
        // The first page has 5 rows, and the total covers the unfiltered records.
        host.waitFor(() -> rows() == 5);
        assertEquals("645.00", text("@text_account_total"));

        // 失败的上拉, 下一次上拉再请求同一页
        backend.table("walletRecords").add(null);
        pull(true);
        backend.table("walletRecords").remove(null);
        pull(true);
        host.waitFor(() -> rows() == 7);
        // A further pull after the last page leaves the count at 7.
        pull(true);
        assertEquals(7, rows());

        // The "verifying" filter matches nothing: the list view goes away, the placeholder shows
        // and the total is "0".
        host.tap("@fillter");
        host.tap("@fillter_verifing");
        host.waitFor(() -> host.find("暂无记录") != null);
        assertNull(host.find("@listview"));
        assertEquals("0", text("@text_account_total"));

        // The "verified" filter brings the list back with 5 rows totalling 505.00, and none of
        // them is marked 未通过.
        host.tap("@fillter");
        host.tap("@fillter_verified");
        host.waitFor(() -> rows() == 5);
        assertEquals("505.00", text("@text_account_total"));
        assertNull(host.find("暂无记录"));
        assertTrue(host.texts().contains("已审核") && !host.texts().contains("未通过"));

        // A refresh drops the filter: 未通过 rows return, and the first page and the 645.00 total are
        // as before.
        pull(false);
        host.waitFor(() -> host.texts().contains("未通过"));
        assertEquals(5, rows());
        assertEquals("645.00", text("@text_account_total"));
    }
}

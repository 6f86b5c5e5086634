/*
 * Runs a screen for buying one in-app product that lifts feature restrictions, using the Play
 * Billing Library. When the activity is created it connects a BillingClient, and once setup
 * reports OK it queries purchase history. If the premium product is already owned, the code sets
 * the shared flag Hensu.flag_機能制限解除, saves it under the key "flag_機能制限解除" in the "地図検索"
 * preferences, and disables the buy button. Product details cached in myProductDetails feed the
 * billing flow that the buy button starts. The outcome comes back through onPurchasesUpdated,
 * which acknowledges purchases and saves the same flag. The close button returns RESULT_OK or
 * RESULT_CANCELED according to that flag.
 */
package jp.welrelin.map.Billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.List;

import jp.welrelin.map.R;
import jp.welrelin.map.メイン.Hensu;

/**
 * The activity is its own click listener, purchase-update listener and acknowledge listener, so
 * every billing callback below lands on this instance.
 */
public class BillingActivity extends AppCompatActivity implements View.OnClickListener, AcknowledgePurchaseResponseListener, PurchasesUpdatedListener {

    /**
     * This is the single product this screen queries, buys and recognises, and every comparison
     * against it is an exact String.equals.
     */
    static final String PRODUCT_ID_PREMIUM="item_id.jp.welrelin.map.remove_restrictions_001";
    TextView textView_message;
    TextView textViewResult;
    Button button購入アイテムの問い合わせ=null;
    Button button購入=null;
    Button button閉じる=null;
    private BillingClient billingClient;
    /**
     * This stays null until a product-details query returns OK, and 指定したSKUの詳細をリスト内から得る treats
     * null as "query not yet done".
     */
    List<ProductDetails> myProductDetails;
    QueryProductDetailsParams MyParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_activity);
        setTitle("機能制限解除");
        textView_message=(TextView)findViewById(R.id.text_view_message);
        textView_message.setText(Html.fromHtml("「機能制限解除」の価格は<font color=red>648円"+"</font>です。購入していただくと、広告が表示されません。課金は一回のみです。必ずお使いの端末で<font color=red>十分に試用</font>してから購入ください。"));
        textViewResult=(TextView)findViewById(R.id.text_view_result);
        button購入アイテムの問い合わせ=(Button) findViewById(R.id.button_購入アイテムの問い合わせ);button購入アイテムの問い合わせ.setOnClickListener(this);
        button購入=(Button) findViewById(R.id.button_購入);button購入.setOnClickListener(this);
        button閉じる=(Button) findViewById(R.id.button_閉じる);button閉じる.setOnClickListener(this);
        // setListener(this) routes the results of launchBillingFlow to onPurchasesUpdated, and
        // enablePendingPurchases lets purchases in the pending state be reported, which
        // handlePurchase turns into its own message.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous, so the automatic history query starts only from the OK
        // branch of the setup callback. Button taps can still run queries before setup ends; those
        // get a non-OK result.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The prompt is written before the history query starts, so an owned-item
                    // result from that query replaces it.
                    textViewResult.setText(Html.fromHtml("最初に、<font color=red>購入アイテムの問い合わせ</font>を<font color=red>タップ</font>してください！"));
                    購入済みアイテムの問合せ();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // This only shows a message and does not reconnect, so later queries on this
                // client get non-OK results until the activity is recreated.
                textViewResult.setText("接続エラー。再度お試しください！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three buttons are told apart by reference, and each branch handles one button only.
        if(v==button購入アイテムの問い合わせ){
            購入済みアイテムの問合せ();
            return;
        }else if(v==button購入){
            購入する();
            return;
        }else if(v==button閉じる){
            Intent data=new Intent();
            // The result code is the only thing the caller receives, because the Intent carries no
            // extras.
            if(Hensu.flag_機能制限解除){
                setResult(Activity.RESULT_OK,data);
            }else{
                setResult(Activity.RESULT_CANCELED,data);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // This releases the connection opened in onCreate before the activity is torn down.
        billingClient.endConnection();
        super.onDestroy();
    }

    /**
     * Queries INAPP purchase history. An empty list falls through to the product-details query. A
     * non-empty list is scanned for the premium product. A non-OK result shows nothing at all, and
     * so does a list that holds records but none for the premium product; in those cases product
     * details are not fetched.
     */
    void 購入済みアイテムの問合せ(){
        QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(
                            BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            if(!purchaseHistoryRecordList.isEmpty()){
                                for(PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                                    // Only the first SKU of each history record is compared with
                                    // the premium ID.
                                    String productId = purchase.getSkus().get(0);
                                    if(productId.equals(PRODUCT_ID_PREMIUM)){
                                        Hensu.flag_機能制限解除=true;
                                        // These are the same preferences file and key that
                                        // onPurchasesUpdated and the ITEM_ALREADY_OWNED case
                                        // write. commit() writes synchronously, so the flag is
                                        // stored before the text changes.
                                        SharedPreferences pref = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putBoolean("flag_機能制限解除", Hensu.flag_機能制限解除);
                                        editor.commit();
                                        textViewResult.setText(Html.fromHtml("「機能制限解除」は購入済です。<br><font color=red>機能制限を解除しました。</font>"));
                                        button購入.setEnabled(false);
                                        // Stops at the first matching record, since a single
                                        // record is enough to unlock.
                                        break;
                                    }
                                }
                            }else{
                                購入アイテムの問合せ();
                            }
                        }
                    }});
    }

    /**
     * Builds a details query holding just the premium product. On OK it caches the returned list
     * and shows the buy button, and any other code goes to showResponseCode.
     */
    void 購入アイテムの問合せ() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID_PREMIUM)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        MyParams=QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(MyParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, final List<ProductDetails> productDetailsList) {
                        StringBuffer resultMessage = new StringBuffer("");
                        int response = billingResult.getResponseCode();
                        if (response == BillingClient.BillingResponseCode.OK) {
                            myProductDetails=productDetailsList;
                            // Any non-null list counts as available here, even an empty one. For
                            // an empty list the button still appears, and a tap then makes
                            // 指定したSKUの詳細をリスト内から得る find no match and show the "cannot buy" text.
                            if (myProductDetails!=null) {
                                resultMessage.append("「機能制限解除」").append(" ").append("648円");
                                button購入.setVisibility(View.VISIBLE);
                            } else {
                                resultMessage.append("「機能制限解除」は購入出来ません！");
                            }
                            textViewResult.setText(resultMessage);
                        } else {
                            // ITEM_ALREADY_OWNED reaching this path also unlocks, through
                            // showResponseCode.
                            showResponseCode(response);
                        }
                    }
                }
        );
    }

    /**
     * Starts the purchase UI. The result does not come back here but later in onPurchasesUpdated.
     */
    private void 購入する(){
        // On null the lookup has already shown a dialog or status text, so this method just
        // returns.
        ProductDetails my_ProductDetails=指定したSKUの詳細をリスト内から得る();
        if(my_ProductDetails==null){
            return;
        }
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(my_ProductDetails)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Launch the billing flow
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * For an OK result with a list, every purchase goes through handlePurchase, and the feature
     * unlocks only if one of them is PURCHASED and contains the premium ID. Example: a single
     * pending purchase gives state 2, purchased stays false, the pending text is shown, and the
     * flag is left unchanged. A non-OK result or a null list goes to showResponseCode, so a cancel
     * shows the cancellation text.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        StringBuffer resultMessage = new StringBuffer("");
        int response = billingResult.getResponseCode();
        if (response==BillingClient.BillingResponseCode.OK && purchases != null) {
            boolean purchased=false;
            String stateText=null;
            for (Purchase purchase : purchases) {
                // handlePurchase runs before the premium check, so every purchased entry is
                // acknowledged even if it is for another product. stateText keeps only the last
                // purchase's text.
                stateText=handlePurchase(purchase);
                if (purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED
                        && purchase.getProducts().contains(PRODUCT_ID_PREMIUM)) {
                    purchased=true;
                }
            }
            if (!purchased) {
                // handlePurchase never returns null, so stateText is null only when the list was
                // empty.
                if (stateText!=null) {
                    textViewResult.setText(stateText);
                }
                return;
            }
            Hensu.flag_機能制限解除=true;
            SharedPreferences pref = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("flag_機能制限解除", Hensu.flag_機能制限解除);
            editor.commit();
            resultMessage.append("ありがとうございます。\n購入手続きが完了しました。");
            textViewResult.setText(resultMessage);
            // The button is removed from the layout here, while the history and already-owned
            // paths only disable it.
            button購入.setVisibility(View.GONE);
        } else {
            showResponseCode(response);
        }
    }

    /**
     * Looks up the premium entry in the cached details. There is no break, so the last match wins.
     * A null cache opens a dialog, and a cache without the product sets the "cannot buy" text;
     * both return null.
     */
    private ProductDetails 指定したSKUの詳細をリスト内から得る(){
        ProductDetails returnProductDetails=null;
        if(myProductDetails==null){
            alert("最初に、「購入アイテムの問い合わせ」をタップしてください！");
            return null;
        }
        for(ProductDetails my_ProductDetails:myProductDetails){
            String my_ProductId=my_ProductDetails.getProductId();
            if(my_ProductId.equals(PRODUCT_ID_PREMIUM)){
                returnProductDetails=my_ProductDetails;
            }
        }
        if(returnProductDetails==null){
            textViewResult.setText("「機能制限解除」は購入出来ません！");
        }
        return returnProductDetails;
    }

    /**
     * Acknowledges a completed purchase and returns a status message for it. The raw states match
     * Purchase.PurchaseState: 1 is PURCHASED, 2 is PENDING and 0 is UNSPECIFIED_STATE. Any other
     * value keeps the "error" text.
     */
    String handlePurchase(Purchase purchase) {
        int purchaseState=purchase.getPurchaseState();
        String returnText="error";
        if(purchaseState==1){
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The acknowledgement is asynchronous, and its result arrives in
                // onAcknowledgePurchaseResponse with this activity as the listener.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
            returnText="購入手続きが完了しました！";
        }else if(purchaseState==2){
            returnText="購入手続きを保留しています！";
        }else if(purchaseState==0){
            returnText="購入手続きが失敗しました！";
        }
        return returnText;
    }

    /**
     * Does the same acknowledgement as handlePurchase but produces no status text.
     */
    void handlePurchase_サンプル(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        }
    }

    /**
     * Only failed acknowledgements are reported, through showResponseCode, and success changes
     * nothing on screen.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int response = billingResult.getResponseCode();
        if (response != BillingClient.BillingResponseCode.OK) {
            showResponseCode(response);
        }
    }

    /**
     * Turns a billing response code into status text. ITEM_ALREADY_OWNED also unlocks the feature,
     * the same way the history path does. Codes that are not listed leave the text unchanged.
     */
    void showResponseCode(int response){
        switch (response) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: // 3 // 購入不能
                textViewResult.setText("購入不能");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: // -2
                textViewResult.setText("FEATURE_NOT_SUPPORTED");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: // -1
                textViewResult.setText("SERVICE_DISCONNECTED");
                break;
            case BillingClient.BillingResponseCode.OK: // 0 // 購入手続き処理中
                textViewResult.setText("購入手続き処理中！");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED: // 1
                textViewResult.setText("購入がキャンセルされました！");
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: // 2
                textViewResult.setText("SERVICE_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: // 4
                textViewResult.setText("ITEM_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: // 5
                textViewResult.setText("DEVELOPER_ERROR");
                break;
            case BillingClient.BillingResponseCode.ERROR: // 6 // エラー
                textViewResult.setText("エラー");
                break;
            // This branch writes the same preferences as the other unlock paths, so a purchase
            // attempt for an owned item also restores the flag.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: // 7 // 　機能制限を解除しました
                Hensu.flag_機能制限解除=true;
                SharedPreferences pref = getSharedPreferences("地図検索", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("flag_機能制限解除", Hensu.flag_機能制限解除);
                editor.commit();
                textViewResult.setText("「機能制限解除」は購入済です。\n機能制限を解除しました。");
                button購入.setEnabled(false);
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: // 8
                textViewResult.setText("ITEM_NOT_OWNED");
                break;
        }
    }

    /**
     * Shows each code's constant name, with no side effects. Unlike showResponseCode,
     * ITEM_ALREADY_OWNED here does not unlock.
     */
    void showResponseCode_Englishe(int response){
        switch (response) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: // 3
                textViewResult.setText("BILLING_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: // -2
                textViewResult.setText("FEATURE_NOT_SUPPORTED");
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: // -1
                textViewResult.setText("SERVICE_DISCONNECTED");
                break;
            case BillingClient.BillingResponseCode.OK: // 0
                textViewResult.setText("OK");
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED: // 1
                textViewResult.setText("USER_CANCELED");
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: // 2
                textViewResult.setText("SERVICE_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: // 4
                textViewResult.setText("ITEM_UNAVAILABLE");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR: // 5
                textViewResult.setText("DEVELOPER_ERROR");
                break;
            case BillingClient.BillingResponseCode.ERROR: // 6
                textViewResult.setText("ERROR");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: // 7
                textViewResult.setText("ITEM_ALREADY_OWNED");
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: // 8
                textViewResult.setText("ITEM_NOT_OWNED");
                break;
        }
    }

    /**
     * The neutral button has a null listener, so tapping OK just dismisses the dialog. The message
     * is also logged under the tag "イベント".
     */
    public void alert(String text){
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
        alertDialog.setTitle("確認");
        alertDialog.setMessage(text);
        alertDialog.setNeutralButton("OK", null);
        Log.d("イベント", "Showing alert dialog: " + text);
        alertDialog.create().show();
    }

}

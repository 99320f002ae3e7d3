/*
 * Collects payment and delivery details for a set of ordered seats, checks them, and books the
 * seats on a worker thread. The submit click validates the form, copies the values into the
 * activity's string fields, shows a progress dialog and starts a thread that calls TicketApi with
 * those fields; the thread reports back to handler with code 257, 258 or 259. The two spinner
 * listeners keep addressChoice and postFeeChoice current and show or hide the address and post-fee
 * inputs, which the submit click then reads.
 */
package com.midedor.ticketapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midedor.kelvin.ticketapp.base.NewTicketApplication;
import com.midedor.ticketapp.util2.LanguageUtil;
import com.midedor.ticketapp.util.Validator;
import com.midedor.ticketapp.order.OrderSeat;
import com.midedor.ticketapp.order.OrderUtils;
import com.midedor.ticketapp.model.BookingResponse;
import com.midedor.ticketapp.model.UserRegisterResponse;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransactionActivity extends CustomWindowActivity {
    /**
     * Seats from the order extra. The first one supplies orderId, and all of them are joined into
     * the booking request.
     */
    private List<OrderSeat> orders;
    protected ProgressDialog submitDialog;
    Spinner addressSpinner;
    Spinner postFeeSpinner;
    /**
     * These fields hold the validated form values that the worker thread sends. They are written
     * on the UI thread just before the thread starts.
     */
    String mobileNo = "";
    String creditCardNo = "";
    String cvv = "";
    String expiry = "";
    String memberNo = "";
    String addressChoice = "";
    String address = "";
    String postFeeChoice = "";

    /**
     * Set by the worker thread before it posts 257 or 258, so the handler can read the booking
     * number, link and message.
     */
    BookingResponse transactionResult = null;
    private Thread submitThread;
    private int orderId;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // 257 means the booking was accepted. The screen closes and, only when the reply
                // carries a non-empty link, that link is opened in WebViewActivity.
                case 257:
                    Toast successToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.booking_success_message) +
                            transactionResult.bookingNo, Toast.LENGTH_SHORT);
                    successToast.show();
                    TransactionActivity.this.finish();
                    if (!transactionResult.link.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("linkobj", transactionResult.link);
                        intent.setClass(TransactionActivity.this, WebViewActivity.class);
                        startActivity(intent);
                    }
                    break;
                // 258 means the reply's status was not "1"; its message is appended to the failure
                // text.
                case 258:
                    Toast errorToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.booking_failure_message) +
                            transactionResult.message, Toast.LENGTH_SHORT);
                    errorToast.show();
                    break;
                // No reply text exists in this case, so only a generic request failure message is
                // shown.
                case 259:
                    Toast.makeText(getApplicationContext(), R.string.request_failure_message, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_transaction);

        // 订单或门票列表
        Bundle bundle = this.getIntent().getExtras();
        // The order extra must hold at least one seat, because get(0) throws on an empty list.
        orders = bundle.getParcelableArrayList("order");
        orderId = orders.get(0).orderId;

        UserRegisterResponse user;

        ArrayAdapter<String> addressAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.getAddress));
        addressAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        ArrayAdapter<String> postFeeAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.postFee));
        postFeeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        addressSpinner = (Spinner) findViewById(R.id.tv_get_address_spinner);
        addressSpinner.setAdapter(addressAdapter);
        addressSpinner.setOnItemSelectedListener(new AddressSelectedListener());
        postFeeSpinner = (Spinner) findViewById(R.id.tv_get_postfee_spinner);
        postFeeSpinner.setAdapter(postFeeAdapter);
        postFeeSpinner.setOnItemSelectedListener(new PostFeeSelectedListener());
        // When the application holds a registered user, that user's mobile number and user id
        // prefill the two fields; otherwise the fields start empty.
        user=((NewTicketApplication)this.getApplication()).appComponent;
        if (user != null) {
            EditText mobile = (EditText) findViewById(R.id.trans_mobile_no_edit);
            EditText member = (EditText) findViewById(R.id.trans_member_no_edit);
            mobile.setText(user.mobileNo);
            member.setText(user.userId);
        }

        Button submitButton = (Button) findViewById(R.id.btn_deal_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText creditCard = (EditText) findViewById(R.id.edit_credit_card_no);
                EditText cvv = (EditText) findViewById(R.id.edit_cvv);
                EditText year = (EditText) findViewById(R.id.edit_year);
                EditText month = (EditText) findViewById(R.id.edit_month);

                EditText mobile = (EditText) findViewById(R.id.trans_mobile_no_edit);
                EditText member = (EditText) findViewById(R.id.trans_member_no_edit);

                EditText editaddress = (EditText) findViewById(R.id.trans_member_address_edit);
                // If no selection has been recorded yet, the address choice falls back to the item
                // at position 1 of the address list.
                if (TransactionActivity.this.addressChoice.isEmpty()) {
                    TransactionActivity.this.addressChoice = addressSpinner.getItemAtPosition(1).toString();
                }
                // Checks run in a fixed order. The first failure shows its toast and returns, so
                // later fields are checked only once the earlier ones pass.
                String mobileStr = mobile.getText().toString().trim();
                if (mobileStr.length() == 0) {
                    Toast errorToast = Toast.makeText(getApplicationContext(), R.string.mobile_invalid_message, Toast.LENGTH_SHORT);
                    errorToast.show();
                    return;
                }

                // Accepts 3-4-4 digit groups, with optional brackets around the first group and an
                // optional dash or space between groups, e.g. "(123) 4567 8901" or "12345678901".
                String mobileReg = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
                Pattern mobilePattern = Pattern.compile(mobileReg);
                Matcher mobileMatcher = mobilePattern.matcher(mobileStr);

                // A looser fallback: an optional leading plus, then only digits, dots and dashes,
                // e.g. "+12-3456.7890". Passing either pattern is enough.
                String phoneReg = "[\\+]?[0-9.-]+";
                Pattern phonePattern = Pattern.compile(phoneReg);
                Matcher phoneMatcher = phonePattern.matcher(mobileStr);
                boolean matchedCheck = false;
                if (mobileMatcher.matches() || phoneMatcher.matches()) {
                    matchedCheck = true;
                }

                if (!matchedCheck) {
                    Toast errorToast = Toast.makeText(getApplicationContext(), R.string.mobile_invalid_message, Toast.LENGTH_SHORT);
                    errorToast.show();
                    return;
                }
                String creditCardStr = creditCard.getText().toString().trim();
                if (creditCardStr.length() == 0 || !Validator.isNumeric(creditCard.getText().toString().trim())) {
                    Toast errorToast = Toast.makeText(getApplicationContext(), R.string.radit_cardno_invalid_message, Toast.LENGTH_SHORT);
                    errorToast.show();
                    return;
                }
                // The address is required only while its field is shown, which the address spinner
                // listener does for the mail option.
                if (editaddress.getVisibility() == View.VISIBLE && editaddress.getText().toString().trim().length() == 0) {
                    Toast errorToast = Toast.makeText(getApplicationContext(), R.string.transaction_email_isempty, Toast.LENGTH_SHORT);
                    errorToast.show();
                    return;
                }

                // A hidden field is cleared, so stale text typed under an earlier mail choice is
                // not sent and does not trigger the post-fee check.
                if (editaddress.getVisibility() == View.INVISIBLE) {
                    editaddress.setText("");
                }


                String cvvStr = cvv.getText().toString().trim();
                if (cvvStr.length() == 0 || !Validator.isNumeric(cvvStr)) {
                    Toast errorToast = Toast.makeText(getApplicationContext(), R.string.cvv_invalid_message, Toast.LENGTH_SHORT);
                    errorToast.show();
                    return;
                }
                String yearStr = year.getText().toString().trim();
                String monthStr = month.getText().toString().trim();

                // The expiry needs exactly four digits for the year and two for the month, so a
                // month typed as 5 instead of 05 is rejected here.
                if (yearStr.length() != 4 || monthStr.length() != 2 || !Validator.isNumeric(yearStr) || !Validator.isNumeric(monthStr)) {
                    Toast errorToast = Toast.makeText(getApplicationContext(), R.string.redit_cardno_expired_message, Toast.LENGTH_SHORT);
                    errorToast.show();
                    return;

                }

                // The previous check guarantees two numeric characters, so parseInt gets a value
                // from 00 to 99; for example, 00 and 13 both fail the range check below.
                int monthInt = Integer.parseInt(monthStr);
                // Months run from 01 to 12.
                if (monthInt < 1 || monthInt > 12) {
                    Toast errorToast = Toast.makeText(getApplicationContext(), R.string.transaction_Month_is_invalidate, Toast.LENGTH_SHORT);
                    errorToast.show();
                    return;
                }

                TransactionActivity.this.mobileNo = mobile.getText().toString().trim();

                TransactionActivity.this.creditCardNo = creditCard.getText().toString().trim();
                TransactionActivity.this.cvv = cvv.getText().toString().trim();

                // Year then month, giving a six-character YYYYMM string for the request.
                TransactionActivity.this.expiry = year.getText().toString().trim() + month.getText().toString().trim();
                TransactionActivity.this.memberNo = member.getText().toString().trim();
                // The progress dialog is opened before the post-fee check, so that check closes it
                // before returning; otherwise the worker's finally block dismisses it.
                TransactionActivity.this.submitDialog = ProgressDialog.show(TransactionActivity.this, "",
                        TransactionActivity.this.getResources().getText(R.string.order_trans_tips_message), true);

                TransactionActivity.this.address = editaddress.getText().toString().trim();
                // A non-empty address means mail delivery, which also needs a post-fee choice.
                if (!address.isEmpty() && postFeeChoice.isEmpty()) {
                    Toast errorToast = Toast.makeText(getApplicationContext(), R.string.transaction_postfee_isempty, Toast.LENGTH_SHORT);
                    errorToast.show();
                    submitDialog.dismiss();
                    return;
                }
                // The thread reads the fields set above, plus addressChoice, address and
                // postFeeChoice as they stand when it runs.
                TransactionActivity.this.submitThread = new Thread() {
                    public void run() {
                        try {
                            // A failed call or an unreadable reply sends 259.
                            Message msg = new Message();

                            transactionResult = TicketApi.bookTicketForAndroid(TransactionActivity.this.orderId,
                                    OrderUtils.joinRowCodes(TransactionActivity.this.orders),
                                    OrderUtils.joinLabels(TransactionActivity.this.orders),
                                    OrderUtils.joinZoneCodes(TransactionActivity.this.orders),
                                    OrderUtils.joinDiscountCodes(TransactionActivity.this.orders),
                                    TransactionActivity.this.memberNo,
                                    TransactionActivity.this.creditCardNo,
                                    TransactionActivity.this.cvv,
                                    TransactionActivity.this.expiry,
                                    TransactionActivity.this.mobileNo,
                                    LanguageUtil.toLangTag(TransactionActivity.this.getResources().getConfiguration().locale),
                                    addressChoice, address, postFeeChoice
                            );
                            // Only the exact status "1" counts as success, and any other value
                            // yields 258. A null status throws and ends in 259.
                            boolean success = transactionResult.status.equals("1");
                            msg.what = success ? 257 : 258;

                            // Sent after transactionResult is assigned, so the handler sees this
                            // call's reply.
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(259);
                        } finally {
                            submitDialog.dismiss();
                        }
                    }
                };
                TransactionActivity.this.submitThread.start();

            }
        });
    }


    /**
     * Keeps addressChoice in step with the address spinner. It shows the address and post-fee
     * inputs only for the mail option, matched either by the literal "By Mail" or by the localized
     * post_address_value string.
     */
    final class AddressSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            addressChoice = addressSpinner.getItemAtPosition(position).toString();
            // 當用戶選擇"By Mail"(類似item的value，直接写不好)時才展示address输入栏
            if (addressChoice.equals("By Mail") ||
                    addressChoice.equals(String.valueOf(getResources().getText(R.string.post_address_value)))) {
                EditText editAddress = (EditText) findViewById(R.id.trans_member_address_edit);
                TextView viewAddress = (TextView) findViewById(R.id.trans_mobile_no_view_address);
                editAddress.setVisibility(View.VISIBLE);
                viewAddress.setVisibility(View.VISIBLE);
                Spinner postfeeSpinner = (Spinner) findViewById(R.id.tv_get_postfee_spinner);
                postfeeSpinner.setVisibility(View.VISIBLE);
                TextView viewPostFee = (TextView) findViewById(R.id.trans_postfee_view);
                viewPostFee.setVisibility(View.VISIBLE);
            } else {
                EditText editAddress = (EditText) findViewById(R.id.trans_member_address_edit);
                TextView viewAddress = (TextView) findViewById(R.id.trans_mobile_no_view_address);
                // INVISIBLE keeps the layout space. The submit click relies on this state to skip
                // the address check and clear the field.
                editAddress.setVisibility(View.INVISIBLE);
                viewAddress.setVisibility(View.INVISIBLE);
                Spinner postfeeSpinner = (Spinner) findViewById(R.id.tv_get_postfee_spinner);
                postfeeSpinner.setVisibility(View.INVISIBLE);
                TextView viewPostFee = (TextView) findViewById(R.id.trans_postfee_view);
                viewPostFee.setVisibility(View.INVISIBLE);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    /**
     * Records the post-fee label. It stays empty until a selection is reported, which the submit
     * click treats as no choice.
     */
    final class PostFeeSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {

            postFeeChoice = postFeeSpinner.getItemAtPosition(position).toString();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


}

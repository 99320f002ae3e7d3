/*
 * Member screen with a login form and a registration form that a button shows and hides. Each
 * submit validates the inputs on the main thread, copies them into fields and starts a worker that
 * calls TicketApi with the locale's language tag. The worker keeps the response in a field and
 * posts a result code, and the handler shows the server's message. On a successful login the
 * returned response goes into the application's appComponent. On a successful registration, the
 * worker instead builds a response from the form values with status "1" and that one is stored.
 * Both forms start their workers through the same thread field and share memberResult.
 */
package com.midedor.kelvin.ticketapp.page;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.midedor.kelvin.ticketapp.base.BaseFragment;
import com.midedor.kelvin.ticketapp.base.NewTicketApplication;
import com.midedor.ticketapp.R;
import com.midedor.ticketapp.model.StatusResponse;
import com.midedor.ticketapp.model.UserRegisterResponse;
import com.midedor.ticketapp.util2.LanguageUtil;
import com.midedor.ticketapp.webservice.TicketApi;

public final class MemberPage extends BaseFragment {

    /**
     * Either the login response or, after a successful registration, a response built from the
     * form; the handler reads its message for codes 257 and 258.
     */
    private UserRegisterResponse memberResult = null;
    /**
     * Registration status and message; only the registration worker sets it, and only codes 259
     * and 260 read it.
     */
    private StatusResponse registerResult = null;
    /**
     * Holds whichever worker was started last, login or registration.
     */
    private Thread loginThread;
    /**
     * Login inputs, copied here on the main thread just before the worker that reads them starts.
     */
    private String memberNo;
    private String password;
    /**
     * Registration inputs, set on the main thread once validation passes and then read by the
     * registration worker.
     */
    private String memberName = "";
    private String registerPassword = "";
    private String email = "";
    private String mobile = "";
    private String newMemberNo = "";
    private String rePassword = "";

    /**
     * Codes 257/258 report login success/failure and 259/260 report registration success/failure;
     * 261 reports a request that could not be made or read. A result that arrives after the page
     * has left its activity is dropped.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Only the success codes 257 and 259 change appComponent; the failure codes just
                // show the server's message.
                case 257: {
                    Toast.makeText(getActivity(), memberResult.message, Toast.LENGTH_SHORT).show();
                    NewTicketApplication app = (NewTicketApplication) getActivity().getApplication();
                    app.appComponent = memberResult;
                    break;
                }

                case 258: {
                    Toast.makeText(getActivity(), memberResult.message, Toast.LENGTH_SHORT).show();
                    break;
                }

                // memberResult here is the response the worker built from the form, not one
                // returned by the server.
                case 259: {
                    Toast.makeText(getActivity(), registerResult.message, Toast.LENGTH_SHORT).show();
                    NewTicketApplication app = (NewTicketApplication) getActivity().getApplication();
                    app.appComponent = memberResult;
                    break;
                }

                case 260: {
                    Toast.makeText(getActivity(), registerResult.message, Toast.LENGTH_SHORT).show();
                    break;
                }

                case 261: {
                    Toast.makeText(getActivity(), R.string.request_failure_message, Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    public int getTitleRes() {
        return R.string.menu_member_no;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.active_member, container, false);
    }

    @Override
    public void setupViews(final View root) {
        // Toggles the registration form between VISIBLE and INVISIBLE; INVISIBLE hides it but
        // keeps its space in the layout.
        Button btnRegisterSure = (Button) root.findViewById(R.id.member_register_sure);
        btnRegisterSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final LinearLayout registerNew = (LinearLayout) root.findViewById(R.id.layout_new_register);
                if (registerNew.getVisibility() == View.VISIBLE) {
                    registerNew.setVisibility(View.INVISIBLE);
                } else {
                    registerNew.setVisibility(View.VISIBLE);
                }
            }
        });
        Button btnLogin = (Button) root.findViewById(R.id.btn_member_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final EditText etMemberNo = (EditText) root.findViewById(R.id.member_no_edit);
                final EditText etPassword = (EditText) root.findViewById(R.id.member_password_edit);
                // Member number is checked before password; the first empty field shows its toast
                // and returns, so no request is made.
                if (etMemberNo.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.member_no_isempty_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etPassword.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.member_password_isempty_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Copied into fields so the worker thread reads fixed values rather than the live
                // EditTexts.
                memberNo  = etMemberNo.getText().toString();
                password    = etPassword.getText().toString();
                // Hidden in the worker's finally block, whether the call succeeds, fails or
                // throws.
                showLoading();
                loginThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            final Message message = new Message();
                            // The locale is turned into a language tag before it is sent with the
                            // credentials.
                            memberResult = TicketApi.login(LanguageUtil.toLangTag(getResources().getConfiguration().locale), memberNo, password);
                            // Only the status string "1" counts as a successful login; any other
                            // value gives 258, and a null status throws here and ends in 261.
                            message.what = memberResult.status.equals("1") ? 257 : 258;
                            mainHandler.sendMessage(message);
                        } catch (final Exception e) {
                            // Reached when the call throws or its response cannot be used, so the
                            // user sees a generic failure instead of a server message.
                            mainHandler.sendEmptyMessage(261);
                        } finally {
                            // Runs after the result code has been posted, whatever the outcome.
                            hideLoading();
                        }
                    }
                };
                loginThread.start();
            }
        });

        Button btnRegisterNew = (Button) root.findViewById(R.id.member_register_btn_newsure);
        btnRegisterNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final EditText etEmail = (EditText) root.findViewById(R.id.member_register_email_edit);
                final EditText etMobile = (EditText) root.findViewById(R.id.member_register_mobile_edit);
                final EditText etRePassword = (EditText) root.findViewById(R.id.member_register_repassword_edit);
                final EditText etPassword = (EditText) root.findViewById(R.id.member_register_password_edit);
                final EditText etName = (EditText) root.findViewById(R.id.member_register_name_edit);
                final EditText etMemberNo = (EditText) root.findViewById(R.id.member_register_no_edit);

                // Checks run in order: email, mobile, password, matching repeat, member number and
                // name; the first failure shows its toast and returns.
                if (etEmail.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.register_email_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etMobile.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.register_mobile_no_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etPassword.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.member_password_isempty_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both passwords are stored before they are compared, so these two fields change
                // even when a later check rejects the form.
                rePassword = etRePassword.getText().toString();
                registerPassword = etPassword.getText().toString();
                // The comparison is exact and case-sensitive: "abc" against "ABC" is rejected.
                if (!rePassword.equals(registerPassword)) {
                    Toast.makeText(getActivity(), R.string.register_passwor_no_valid_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etMemberNo.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.register_member_no_messge, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (etName.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.register_member_name_message, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The remaining inputs are copied only once every check has passed.
                email = etEmail.getText().toString();
                mobile = etMobile.getText().toString();
                memberName = etName.getText().toString();
                newMemberNo = etMemberNo.getText().toString();

                showLoading();
                loginThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            final Message message = new Message();
                            // Both the password and its repeat are sent with the other inputs.
                            registerResult = TicketApi.registerMember(LanguageUtil.toLangTag(getResources().getConfiguration().locale), newMemberNo, memberName, mobile, email, registerPassword, rePassword);
                            // Registration reports success with "Y", unlike login, which uses "1".
                            if (registerResult.status.equals("Y")) {
                                // No login call follows registration; this locally built response
                                // stands in for a logged-in member.
                                memberResult = new UserRegisterResponse();
                                memberResult.email = email;
                                memberResult.mobileNo = mobile;
                                memberResult.userId = newMemberNo;
                                memberResult.userName = memberName;
                                // Set to "1" so it matches what a successful login would report.
                                memberResult.status = "1";
                            }
                            message.what = registerResult.status.equals("Y") ? 259 : 260;
                            mainHandler.sendMessage(message);
                        } catch (final Exception e) {
                            mainHandler.sendEmptyMessage(261);
                        } finally {
                            hideLoading();
                        }
                    }
                };
                // Reuses the login thread field, so it now refers to this registration worker.
                loginThread.start();
            }
        });

    }
}

/*
 * Member login and registration screen. Each form's button checks its fields on the UI thread,
 * copies them into fields, shows the loading dialog and starts requestThread. That thread calls
 * TicketApi with a language tag built from the current locale. Results come back to handler as
 * codes: 257 or 258 for login accepted or refused, 259 or 260 for registration, and 261 for any
 * exception. On success the handler stores memberInfo in the application's appComponent, sets
 * RESULT_OK and finishes; otherwise it shows a toast with the reply's message or a generic failure
 * text.
 */
package com.midedor.ticketapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.midedor.kelvin.ticketapp.base.NewTicketApplication;
import com.midedor.ticketapp.model.StatusResponse;
import com.midedor.ticketapp.model.UserRegisterResponse;
import com.midedor.ticketapp.util2.LanguageUtil;
import com.midedor.ticketapp.webservice.TicketApi;

/**
 * 会员登录/注册
 * 
 */
public class MemberServiceActive extends CustomWindowActivity {

	/**
	 * Holds the login reply, or, after a successful registration, a reply built locally from the
	 * form; handler shows its message and stores it on success.
	 */
	UserRegisterResponse memberInfo = null;
	/**
	 * Registration reply; its message is shown for both 259 and 260.
	 */
	StatusResponse registerResult = null;

	private String memberName = "";
	private String password = "";
	private String email = "";
	private String mobile = "";
	private String memberNo = "";
	/**
	 * Kept separately from password so both can be sent to registerMember after they have been
	 * checked as equal.
	 */
	private String confirmPassword = "";
	private Thread requestThread;
	private String loginNo;
	private String loginPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_member);

		((Button) findViewById(R.id.member_register_sure))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LinearLayout registerForm = (LinearLayout) findViewById(R.id.layout_new_register);
						// The register form toggles between VISIBLE and INVISIBLE, so it still
						// takes up its space.
						registerForm.setVisibility(registerForm.getVisibility() == View.VISIBLE
								? View.INVISIBLE : View.VISIBLE);
					}

				});
		((Button) findViewById(R.id.btn_member_login))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						EditText noEditText = (EditText) findViewById(R.id.member_no_edit);
						EditText pwdEditText = (EditText) findViewById(R.id.member_password_edit);
						// An empty member number or password stops here with a toast, before any
						// request is made.
						if (noEditText.getText().toString().isEmpty()) {
							Toast.makeText(getApplicationContext(),
									R.string.member_no_isempty_message,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (pwdEditText.getText().toString().isEmpty()) {
							Toast.makeText(getApplicationContext(),
									R.string.member_password_isempty_message,
									Toast.LENGTH_SHORT).show();
							return;
						}
						loginNo = noEditText.getText().toString();
						loginPassword = pwdEditText.getText().toString();
						showProgress();

						requestThread = new Thread() {
							public void run() {
								try {
									Message msg = new Message();
									memberInfo = TicketApi.login(
											LanguageUtil.toLangTag(getResources()
													.getConfiguration().locale),
											loginNo, loginPassword);

									// Status "1" counts as a successful login (257); any other
									// status gives 258, which shows the server's message from the
									// same reply.
									msg.what = memberInfo.status.equals("1") ? 257
											: 258;
									handler.sendMessage(msg);
								} catch (Exception e) {
									handler.sendEmptyMessage(261);
								} finally {
									// Runs on the worker thread even when login threw.
									hideProgress();
								}

							}
						};
						requestThread.start();
					}

				});
		((Button) findViewById(R.id.member_register_btn_newsure))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EditText emailEditText = (EditText) findViewById(R.id.member_register_email_edit);
						EditText mobileNoEditText = (EditText) findViewById(R.id.member_register_mobile_edit);
						EditText repasswordEditText = (EditText) findViewById(R.id.member_register_repassword_edit);
						EditText pwdEditText = (EditText) findViewById(R.id.member_register_password_edit);

						EditText nameEditText = (EditText) findViewById(R.id.member_register_name_edit);
						EditText noEditText = (EditText) findViewById(R.id.member_register_no_edit);
						// Checked in this order: email, mobile, password, password match, member
						// number, name; the first failure shows a toast and stops.
						if (emailEditText.getText().toString().isEmpty()) {
							Toast.makeText(getApplicationContext(),
									R.string.register_email_message,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (mobileNoEditText.getText().toString().isEmpty()) {
							Toast.makeText(getApplicationContext(),
									R.string.register_mobile_no_message,
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (pwdEditText.getText().toString().isEmpty()) {
							Toast.makeText(getApplicationContext(),
									R.string.member_password_isempty_message,
									Toast.LENGTH_SHORT).show();
							return;
						}
						confirmPassword = repasswordEditText.getText()
								.toString();
						password = pwdEditText.getText().toString();
						// The passwords are compared exactly, so "abc" and "abc " differ and
						// registration stops.
						if (!confirmPassword.equals(password)) {
							Toast.makeText(getApplicationContext(),
									R.string.register_passwor_no_valid_message,
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (noEditText.getText().toString().isEmpty()) {
							Toast.makeText(getApplicationContext(),
									R.string.register_member_no_messge,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (nameEditText.getText().toString().isEmpty()) {
							Toast.makeText(getApplicationContext(),
									R.string.register_member_name_message,
									Toast.LENGTH_SHORT).show();
							return;
						}

						email = emailEditText.getText().toString();
						mobile = mobileNoEditText.getText().toString();
						memberName = nameEditText.getText().toString();
						memberNo = noEditText.getText().toString();
						showProgress();
						requestThread = new Thread() {
							public void run() {
								try {
									Message msg = new Message();
									registerResult = TicketApi.registerMember(
											LanguageUtil.toLangTag(getResources()
													.getConfiguration().locale),
											memberNo, memberName, mobile,
											email, password, confirmPassword);

									// Status "Y" counts as success; the profile is then filled
									// from the form with status "1", so the later steps treat it
									// like a login reply.
									if (registerResult.status.equals("Y")) {
										memberInfo = new UserRegisterResponse();
										memberInfo.email = email;
										memberInfo.mobileNo = mobile;
										memberInfo.userId = memberNo;
										memberInfo.userName = memberName;
										memberInfo.status = "1";
										msg.what = 259;

									} else {
										msg.what = 260;
									}
									handler.sendMessage(msg);
								} catch (Exception e) {
									handler.sendEmptyMessage(261);
								} finally {

									hideProgress();
								}

							}
						};
						requestThread.start();

					}

				});
	}

	/**
	 * Runs on the main thread; each worker sets memberInfo or registerResult before sending, so
	 * every case reads the object its own request filled.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 258: {
				Toast.makeText(getApplicationContext(), memberInfo.message,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 260: {
				Toast.makeText(getApplicationContext(), registerResult.message,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// The request could not be made or its reply could not be read.
			case 261: {
				Toast.makeText(getApplicationContext(), R.string.request_failure_message,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 257: {
				Toast.makeText(getApplicationContext(), memberInfo.message,
						Toast.LENGTH_SHORT).show();
				// Putting memberInfo on the application object shares the signed-in member with
				// other screens, and RESULT_OK lets a caller that started this screen for a result
				// see the sign-in.
				NewTicketApplication app = (NewTicketApplication) getApplication();
				app.appComponent = memberInfo;
				setResult(RESULT_OK);
				finish();
				break;
			}
			case 259: {
				Toast.makeText(getApplicationContext(), registerResult.message,
						Toast.LENGTH_SHORT).show();
				// Registration ends the same way as login, using the profile built from the form
				// fields.
				NewTicketApplication app = (NewTicketApplication) getApplication();
				app.appComponent = memberInfo;
				setResult(RESULT_OK);
				finish();
				break;
			}
			default:
				break;
			}
		}
	};

}

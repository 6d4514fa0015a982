/*
 * Collects the recipient's delivery details for an order and passes them on to the order summary
 * screen. On creation it reads an OrderSettings extra and builds the Ui helper, which wires every
 * view listener and loads the saved login cookie. If a cookie exists, it fetches the customer's
 * profile and prefills the form. Otherwise it only loads the province list when province selection
 * is enabled. On submit, the form values are validated and copied into the static InfoBuy fields;
 * a logged-in user can also save them back to the profile before OrderInfoActivity opens.
 */
package ir.eltevan.app.chidane.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import ir.eltevan.app.chidane.Models.OrderSettings;
import ir.eltevan.app.chidane.Models.User;
import ir.eltevan.app.chidane.anim.ExplodeAnimation;
import ir.eltevan.app.chidane.anim.ScaleInAnimation;
import ir.eltevan.app.chidane.custom.BaseAppCompactActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.custom.PhoneNumberTextWatcher;
import ir.eltevan.app.chidane.custom.PostalCodeTextWatcher;
import ir.eltevan.app.chidane.getjson.LocationRepository;
import ir.eltevan.app.chidane.helper.CustomJsonObject;
import ir.eltevan.app.chidane.helper.ServiceFactory;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.HelperUi;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetActionBar;
import ir.eltevan.app.chidane.library.SharedPanel;
import ir.eltevan.app.chidane.library.ShowMessage;
import ir.eltevan.app.chidane.library.Urls;
import ir.eltevan.app.chidane.service.HoldingService;
import ir.eltevan.app.chidane.service.ItemInfoUser;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.shixon.com.R;

public class InformationTransfereeActivity extends BaseAppCompactActivity {
	/**
	 * Set to true only after the profile request succeeds, so saving the profile on submit depends
	 * on that request having finished.
	 */
	boolean isLogin = false;
	public LocationRepository provinces;
	/**
	 * Province and city ids from the loaded profile, or 0 before any load; CityId is passed to
	 * each city fetch so the profile's city is preselected.
	 */
	int CityId, ProvinceId;
	Ui ui;
	User user;
	private EditText nationalCodeEt;
	private TextInputLayout nationalCodeTi;
	HoldingService service;
	OrderSettings settings;

	@Override
	protected void onResume() {
		G.currentActivity = this;
		// This builds a new local Ui over the same views, so every listener, visibility rule and
		// the cookie read in the Ui constructor run again on each resume. That reload lets a
		// location picked on the GPS screen appear when the user returns.
		Ui ui = new Ui(getWindow().getDecorView());
		ActionBar actionBar = getSupportActionBar();
		new SetActionBar(this, actionBar, null);

		// The location row appears only when both coordinates are strictly positive. For example,
		// 35.7 and 51.4 show "35.7 , 51.4", while a cleared location (0, 0) keeps the row as it
		// was.
		if (InfoBuy.LATITUDE > 0 && InfoBuy.LONGITUDE > 0) {

			ui.txtPlaceTransferee.setText(InfoBuy.LATITUDE + " , "
					+ InfoBuy.LONGITUDE);
			ui.lnrShowPlace.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("buy", "on result payment type");

		// Request code 1 is the only one handled: a child screen returning RESULT_OK closes this
		// screen with RESULT_OK too, so the caller sees the purchase flow end. Any other code or
		// result is ignored.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts every StrictMode thread check for this thread, so disk or network work
		// on the main thread is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.activity_information_transferee);

		service = ServiceFactory.getHolding();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		G.currentActivity = this;
		user = new User();

		// The launching Intent must carry a "setting" parcelable; the settings field is read by
		// the Ui constructor and by go, so this has to run before go().
		settings = getIntent().getExtras().getParcelable("setting");

		go();
	}

	private void go() {
		// The Ui must be built before the cookie test below, because its constructor is what loads
		// G.cookie from shared storage.
		ui = new Ui(getWindow().getDecorView());
		if (G.cookie.length() > 0) {
			new CustomProgress();
			getInfoUser();
		} else {
			if (settings.showSelectProvince) {
				// With no login there is no profile province to preselect, so 0 is passed.
				provinces.getAll(0);
			}
		}
	}

	private void getInfoUser() {
		// The GET runs asynchronously; everything that depends on the profile happens inside
		// onSuccess.
		AsyncHttpClient client = new AsyncHttpClient();
		Utils.SetHeaders(client);

		client.get("https://shop.example/customer/info", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				CustomJsonObject object = new CustomJsonObject(response);
				Log.d("", "ooonno: " + response);
				user.Username = object.optString2("UserName");
				user.FirstName = object.optString2("FirstName");
				user.LastName = object.optString2("LastName");
				user.Address = object.optString2("Address");
				user.Description = object.optString2("Description");
				user.Phone = object.optString2("PhoneNumber");
				user.Email = object.optString2("Email");
				user.PostalCode = object.optString2("PostalCode");
				user.Mobile = object.optString2("Cell");
				// Ids are read straight from the raw response with a default of 0, so a missing id
				// leaves no province or city preselected.
				user.CityId = response.optInt("CityId", 0);
				user.ProvinceId = response.optInt("ProvinceId", 0);
				user.Longitude = object.optString2("Longitude");
				user.Latitude = object.optString2("Latitude");
				try {
					// A JSONException here is ignored, leaving the national code unchanged.
					user.setNationalCode(Utils.optString(response, "NationalCode"));
				} catch (JSONException e) {
				}

				// If the longitude parses but the latitude does not, InfoBuy.LONGITUDE is already
				// overwritten while LATITUDE keeps its previous value.
				try {
					InfoBuy.LONGITUDE = Double.parseDouble(user.Longitude);
					InfoBuy.LATITUDE = Double.parseDouble(user.Latitude);
					if (InfoBuy.LATITUDE > 0 && InfoBuy.LONGITUDE > 0) {

						ui.txtPlaceTransferee.setText(InfoBuy.LATITUDE + " , "
								+ InfoBuy.LONGITUDE);
						ui.lnrShowPlace.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				CityId = user.CityId;
				ProvinceId = user.ProvinceId;

				// Loading provinces with the profile's ProvinceId preselects it; selecting it then
				// triggers the city fetch, which uses CityId set just above.
				if (settings.showSelectProvince) {
					provinces.getAll(user.ProvinceId);
				}

				ItemInfoUser itemInfoUser = new ItemInfoUser();
				itemInfoUser.first_name = user.FirstName;
				itemInfoUser.last_name = user.LastName;
				itemInfoUser.address = user.Address;
				itemInfoUser.cell = user.Mobile;
				itemInfoUser.description = user.Description;
				itemInfoUser.postal_code = user.PostalCode;
				itemInfoUser.email = user.Email;
				itemInfoUser.phone_number = user.Phone;
				itemInfoUser.cityId = CityId;
				itemInfoUser.provinceId = ProvinceId;
				// Each successful fetch appends a new entry to the shared G.item_info_user list.
				G.item_info_user.add(itemInfoUser);

				// A blank last name or the literal text "null" is dropped, so "Ali" with last name
				// "null" shows as "Ali ".
				ui.edtNameTransferee.setText(user.FirstName
						+ " "
						+ ((Utils.isNullOrWhitespace(user.LastName) || user.LastName
								.equals("null")) ? "" : user.LastName));
				ui.edtAddressTransferee.setText(user.Address);
				ui.edtDescriptionTransferee.setText(user.Description);
				ui.edtPostalCodeTransferee.setText(user.PostalCode);
				ui.edtMobileTransferee.setText(user.Mobile);
				ui.edtPhoneTransferee.setText(user.Phone);
				nationalCodeEt.setText(user.getNationalCode());

				isLogin = true;
				CustomProgress.Stop();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Each of the three failure overloads stops the progress indicator, whichever form
				// the error body takes.
				CustomProgress.Stop();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				CustomProgress.Stop();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				CustomProgress.Stop();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

		});

	}

	/**
	 * Binds the layout's views by field name through parseUi, then sets visibility and listeners
	 * according to the settings and stored login state.
	 */
	public class Ui extends HelperUi {
		public EditText edtNameTransferee, edtPhoneTransferee, edtPostalCodeTransferee,
				edtDescriptionTransferee, edtAddressTransferee, edtMobileTransferee;
		public Spinner provinceSpinner, citySpinner;
		public CheckBox checkBoxSaveData;
		public TextView txtPlaceTransferee, txtGoGpsActivity, txtClearPlaceTransferee;
		public LinearLayout lnrGoPostOrder, lnrShowPlace, llPostalCode;
		public LinearLayout locationLayout;

		public Ui(View v) {
			parseUi(v);
			edtPhoneTransferee.addTextChangedListener(new PhoneNumberTextWatcher());
			edtMobileTransferee.addTextChangedListener(new PhoneNumberTextWatcher());
			edtPostalCodeTransferee.addTextChangedListener(new PostalCodeTextWatcher());
			nationalCodeTi = findViewById(R.id.nationalCodeTi);
			nationalCodeEt = findViewById(R.id.nationalCodeEt);
			// The national code field is shown only when MySettings requires it; otherwise it
			// keeps its layout visibility.
			if (MySettings.nationalCodeRequired) {
				nationalCodeTi.setVisibility(View.VISIBLE);
			}

			if (settings.hidePostalCode) {
				llPostalCode.setVisibility(View.GONE);
			}

			G.cookie = SharedPanel.Read("INFOLOGIN", "pk", "");

			// Clearing resets both coordinates to 0, which the positive-coordinate checks treat as
			// no location.
			txtClearPlaceTransferee.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					InfoBuy.LATITUDE = 0;
					InfoBuy.LONGITUDE = 0;
					txtPlaceTransferee.setText("");
					lnrShowPlace.setVisibility(View.GONE);
				}
			});
			// The save-to-profile checkbox is offered only to users with a stored cookie.
			if (G.cookie.length() > 0) {
				checkBoxSaveData.setVisibility(View.VISIBLE);
			} else {
				checkBoxSaveData.setVisibility(View.GONE);
			}

			if (MySettings.showMap) {
				txtGoGpsActivity.setVisibility(View.VISIBLE);
			} else {
				txtGoGpsActivity.setVisibility(View.GONE);
			}

			txtGoGpsActivity.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// When the map is enabled but location services are off, the settings dialog
					// is shown instead of opening GpsActivity.
					if (MySettings.showMap && !G.isLocationServiceEnabled()) {
						dialogInfo();
					} else {
						Intent intent = new Intent(G.context, GpsActivity.class);
						startActivity(intent);
					}
				}
			});

			if (settings.showSelectProvince) {
				locationLayout.setVisibility(View.VISIBLE);
				// Created here, so provinces is non-null only when province selection is enabled;
				// go and getInfoUser call it only under the same condition.
				provinces = new LocationRepository(Urls.PROVINCE, provinceSpinner);
				citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						InfoBuy.CityId = id;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

				provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						// Choosing a province disables the city spinner and resets its selection
						// before the new province's cities load. This keeps an old city from
						// staying selected for the new province.
						citySpinner.setEnabled(false);
						citySpinner.setSelection(0);

						InfoBuy.ProvinceId = id;
						LocationRepository city = new LocationRepository("https://shop.example/api/country/" + id + "/cities", citySpinner);
						// Passing CityId preselects the profile's city when it belongs to the
						// chosen province.
						city.getAll(CityId);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
			} else {
				locationLayout.setVisibility(View.GONE);
			}

			lnrGoPostOrder.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String Name = edtNameTransferee.getText().toString();
					String Phone = edtPhoneTransferee.getText().toString();
					String PostalCode = edtPostalCodeTransferee.getText().toString();
					String Description = edtDescriptionTransferee.getText().toString();
					String Address = edtAddressTransferee.getText().toString();
					String Mobile = edtMobileTransferee.getText().toString();

					boolean validMobile = Utils.validPhone(Mobile);
					// Phone is optional: it passes when blank or valid. Mobile, checked next, must
					// always be valid.
					boolean validPhone = Utils.isNullOrWhitespace(Phone) | Utils.validPhone(Phone);
					if (!validPhone) {
						ShowMessage.show(getResources().getString(R.string.notValidPhone));
					} else if (!validMobile) {
						ShowMessage.show(getResources().getString(R.string.notValidMobile));
					} else if (PostalCode.length() != 10 && !settings.hidePostalCode) {
						ShowMessage.show(getResources().getString(R.string.postalcodeerror));
					} else if (Address.length() < 10) {
						ShowMessage.show(getResources().getString(R.string.addressError));
					} else if (settings.showSelectProvince && (InfoBuy.ProvinceId == 0 || InfoBuy.CityId == 0)) {
						ShowMessage.show(getResources().getString(R.string.stateError));
					} else {

						user.setNationalCode(nationalCodeEt.getText().toString());
						// The national code is checked only when required; otherwise any text,
						// including empty, is accepted.
						if (MySettings.nationalCodeRequired && !Utils.checkNationalCode(user.getNationalCode())) {
							CustomProgress.Stop();
							ShowMessage.show(getResources().getString(R.string.nationalCodeerrr));
						} else {
							InfoBuy.NATIONALCODE = user.getNationalCode();
							// Only a non-blank name lets the order continue; all values are then
							// copied into InfoBuy for the next screen.
							if (!Utils.isNullOrWhitespace(Name) && Name.length() > 0) {
								InfoBuy.NAME = Name;
								InfoBuy.PHONE = Phone;
								InfoBuy.POSTAL_CODE = PostalCode;
								InfoBuy.DESCRIPTOION = Description;
								InfoBuy.ADDRESS = Address;
								InfoBuy.MOBILE = Mobile;
								InfoBuy.NATIONALCODE = nationalCodeEt.getText().toString();

								user.FirstName = Name;
								// The whole name goes into FirstName and LastName is blanked,
								// since the form has one name field.
								user.LastName = "";
								user.Phone = Phone;
								user.Mobile = Mobile;
								user.PostalCode = PostalCode;
								user.Address = Address;
								user.Description = Description;
								// Spinner ids are longs and are narrowed to int for the user
								// model.
								user.CityId = (int) InfoBuy.CityId;
								user.ProvinceId = (int) InfoBuy.ProvinceId;
								user.setNationalCode(InfoBuy.NATIONALCODE);
								user.Longitude = Double.toString(InfoBuy.LONGITUDE);
								user.Latitude = Double.toString(InfoBuy.LATITUDE);

								// The profile is saved only when it was loaded and the user ticked
								// the checkbox. In that branch OrderInfoActivity opens only from
								// the save's onSuccess.
								if (isLogin & checkBoxSaveData.isChecked()) {
									try {
										user.cityId = user.CityId;
										user.provinceId = user.ProvinceId;
										Utils.SaveBasicProfile(user, new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(int statusCode,
																  Header[] headers, JSONObject response) {
												super.onSuccess(statusCode, headers,
														response);
												Log.d("", "dddds: shod");
												// Stores the edited name with the username after the
												// profile save succeeds.
												Utils.SaveUserName(edtNameTransferee
														.getText().toString(), user.Username);
												CustomProgress.Stop();

												Intent intent = new Intent(G.context, OrderInfoActivity.class);
												startActivity(intent);
											}
										});
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								} else {
									// Without saving, the order screen opens at once using the
									// values already in InfoBuy.
									Intent intent = new Intent(G.context, OrderInfoActivity.class);
									startActivity(intent);
								}
							} else {
								ShowMessage.show(G.context.getResources().getString(R.string.enter_all_information));
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Shows a centred, untitled dialog asking the user to turn on location services.
	 */
	public void dialogInfo() {
		final Dialog dialog = new Dialog(this);
		// The title feature must be requested before setContentView, or requestFeature throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_location_settings);
		Window window = dialog.getWindow();
		// A transparent window background lets only the layout's own shape show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.setCancelable(true);

		TextView txtOnLocation = dialog.findViewById(R.id.txtOnLocation);
		final TextView txtCloseDialogLocation = dialog.findViewById(R.id.txtCloseDialogLocation);
		final LinearLayout lnrMainDialogLocation = dialog.findViewById(R.id.lnrMainDialogLocation);

		new ScaleInAnimation(lnrMainDialogLocation).animate();

		dialog.show();
		txtOnLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Opens the system location settings screen and closes the dialog. When the user
				// comes back, onResume rebuilds the Ui.
				startActivity(myIntent);

				dialog.dismiss();
			}
		});
		txtCloseDialogLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ExplodeAnimation(lnrMainDialogLocation).animate();
				// Dismissal is delayed 500 ms so the explode animation can play before the dialog
				// disappears.
				G.HANDLER.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 500);
			}
		});
	}
}

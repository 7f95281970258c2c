/*
 * Drives the register screen through its form rules, the QR scan of a device label and the account
 * request. Each test builds a fresh activity after StandIns.startAll(). Fields are filled through
 * fill or a scan result, then btnRegister is clicked. The outcome is read from the latest toast,
 * the next started activity, or BankApp's account data. Results that come back from a request are
 * awaited with LocalPolling.waitFor.
 */
package com.torverel.installer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.example.qr_codescan.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torverel.installer.LocalPolling;
import com.torverel.installer.R;
import com.torverel.installer.bankhttp.BankApp;
import com.torverel.installer.standin.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J6: the register form's rules, the portal's answer, and the QR scan of the device label. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private RegisterActivity register;

	@Before
	public void open() throws Exception {
		StandIns.startAll();
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/**
	 * Sets the five form fields in on-screen order; ids and texts are parallel arrays, so the nth
	 * text goes to the nth field.
	 */
	private void fill(String email, String password, String confirm, String sn, String snPassword) {
		int[] ids = { R.id.etRegisterUsername, R.id.etRegisterPassword, R.id.etRegisterConfirmPassword,
				R.id.etRegisterSerialnumber, R.id.etRegisterDevicePassword };
		String[] texts = { email, password, confirm, sn, snPassword };
		for (int i = 0; i < ids.length; i++) {
			((EditText) register.findViewById(ids[i])).setText(texts[i]);
		}
	}

	private String text(int id) {
		return ((EditText) register.findViewById(id)).getText().toString();
	}

	/**
	 * Answers the intent the scan button started with RESULT_OK and the given text under the
	 * "result" extra, without building the capture activity.
	 */
	private void scanned(String text) {
		register.findViewById(R.id.scan_register).performClick();
		Intent scan = shadowOf(register).getNextStartedActivityForResult().intent;
		shadowOf(register).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
	}

	@Test
	public void scanFillsTheLabelAndThePortalCreatesTheAccount() throws Exception {
		// The label carries the serial after "SN:SG-" and the device password after ",PW:"; the
		// matrix is drawn pixel by pixel, black where a module is set.
		BitMatrix code = new QRCodeWriter().encode("SN:SG-qr7788,PW:qrpass", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		// The picture is saved before the scan button is clicked, so the file exists when the
		// capture activity is built from the scan intent.
		try (FileOutputStream out = new FileOutputStream(new File(register.getFilesDir(), "qr_scan.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		register.findViewById(R.id.scan_register).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(register).getNextStartedActivityForResult();
		Activity camera = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
		// The capture activity's own result code and intent are handed back, unlike the fixed
		// answer that scanned() gives.
		shadowOf(register).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals("qr7788", text(R.id.etRegisterSerialnumber));
		assertEquals("qrpass", text(R.id.etRegisterDevicePassword));

		((EditText) register.findViewById(R.id.etRegisterUsername)).setText("sam@example.com");
		((EditText) register.findViewById(R.id.etRegisterPassword)).setText("secret1");
		((EditText) register.findViewById(R.id.etRegisterConfirmPassword)).setText("secret1");
		register.findViewById(R.id.btnRegister).performClick();
		// The finishing activity marks the end of the request; only then are the success toast and
		// the start of LoginActivity checked.
		LocalPolling.waitFor(() -> register.isFinishing());
		assertEquals(register.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// The new account logs in (Login returns 1), and its plant's first unit is named after the
		// scanned serial in upper case: qr7788 becomes QR7788.
		assertEquals(1, BankApp.bgserver.Login("sam@example.com", "secret1"));
		assertEquals("QR7788", BankApp.dataServices.readPlantUnitData(BankApp.bgserver.PlantID).units.get(0).name);
	}

	@Test
	public void formRulesRefuseBeforeAnyRequest() {
		// Each row breaks exactly one rule while the other fields stay valid. The columns are
		// email, password, confirm, serial, device password, and the expected message id.
		Object[][] cases = {
				{ "sam.example.com", "secret1", "secret1", "AB1", "pw", R.string.email_incorrect },
				{ "sam@example.com", " 12345 ", " 12345 ", "AB1", "pw", R.string.password_incorrect },
				{ "sam@example.com", "secret1", "secret2", "AB1", "pw", R.string.password_twice_not_match },
				{ "sam@example.com", "secret1", "secret1", "  ", "pw", R.string.sn_may_not_null },
				{ "sam@example.com", "secret1", "secret1", "AB1", " ", R.string.sn_pwd_may_not_null } };
		for (Object[] c : cases) {
			fill((String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4]);
			register.findViewById(R.id.btnRegister).performClick();
			assertEquals(register.getString((Integer) c[5]), ShadowToast.getTextOfLatestToast());
		}
		// No dialog was shown, so none of the refusals got as far as a request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void thePortalsRefusalIsShownAndTheFormStays() throws Exception {
		// The serial is known but the device password is not; the portal's message is shown as
		// given and no screen is started.
		fill("kim@example.com", "secret1", "secret1", "DM00000001", "wrong");
		register.findViewById(R.id.btnRegister).performClick();
		LocalPolling.waitFor(() -> "Wrong device password".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void qrTextSplitsAtTheFirstDashAndComma() {
		// Only the first dash and the first comma split the text: "SN:SG-AB-12,PW:p,w" gives
		// serial AB-12 and password p,w.
		scanned("SN:SG-AB-12,PW:p,w");
		assertEquals("AB-12", text(R.id.etRegisterSerialnumber));
		assertEquals("p,w", text(R.id.etRegisterDevicePassword));
		// Text not in label form is refused with a toast, and the fields keep their values.
		scanned("http://example.com/label");
		assertEquals("请扫描正确的机器二维码", ShadowToast.getTextOfLatestToast());
		assertEquals("AB-12", text(R.id.etRegisterSerialnumber));
		// Clearing toasts makes the next check see a new toast rather than the one just asserted.
		ShadowToast.reset();
		// A label without the ",PW:" part is refused the same way.
		scanned("SN:SG-CD34");
		assertEquals("请扫描正确的机器二维码", ShadowToast.getTextOfLatestToast());
		assertEquals("AB-12", text(R.id.etRegisterSerialnumber));
	}
}

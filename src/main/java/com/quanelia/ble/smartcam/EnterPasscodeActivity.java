/*
 * Lets the user turn an album lock on or off, or change its passcode, with the passcode and lock
 * flag kept in Preferences. The "Albumlock" string extra from the launching Intent picks the flow.
 * With "Onoff", onResume shows fields according to whether a passcode is stored and whether the
 * lock is on. The save button then either turns the lock on (new passcode plus confirmation) or
 * turns it off (typing the stored passcode). Any other value shows every field, and save runs the
 * change flow, which needs the old passcode. Each success opens AlbumLockActivity and finishes
 * this screen, and each failure only shows a toast.
 */
package com.quanelia.ble.smartcam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import welvaRio.Preferences;

public class EnterPasscodeActivity extends Activity implements View.OnClickListener{
    EditText edt_EnterPassword;
    EditText edt_reEntePassword;
    EditText edt_OldPassword;
    TextView txt_topbar;
    TextView btn_Save;

    /**
     * Holds the "Albumlock" extra: "Onoff" (any case) selects the on/off flow, and any other value
     * selects the change flow.
     */
    String getExtra = "None";
    TextView txt_ReEnterPasscode;
    TextView txt_OldPasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterpasscode);
        Bundle b=getIntent().getExtras();
        // Read once here, while both onResume and onClick branch on it, so it is set before the
        // first resume and before any click.
        getExtra =b.getString("Albumlock");
        XMLViews();
        RegisterListeners();

    }

    private void RegisterListeners() {
        btn_Save.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is worked out in onResume rather than onCreate, so it is recomputed each time
        // the screen returns to the foreground.
        if (getExtra.equalsIgnoreCase("Onoff")){
            SetPassodeOnoffViews();
        }else {
            txt_OldPasscode.setVisibility(View.VISIBLE);
            edt_OldPassword.setVisibility(View.VISIBLE);
            edt_reEntePassword.setVisibility(View.VISIBLE);
            txt_ReEnterPasscode.setVisibility(View.VISIBLE);
        }
        // Keeps the soft keyboard up so the passcode boxes can be typed into straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The old-passcode box is hidden in every on/off case. The confirmation box is hidden only
     * when a passcode is stored and the lock is on, because turning the lock off needs just the
     * stored passcode. A stored value of "None" means no passcode has been set.
     */
    private void SetPassodeOnoffViews() {
        //this is for passcode On/Off
        if (Preferences.getInstance(getBaseContext()).getPasscode().equalsIgnoreCase("None")) {
            //no passcode yet, hide old passcode box
            txt_OldPasscode.setVisibility(View.GONE);
            edt_OldPassword.setVisibility(View.GONE);

            edt_reEntePassword.setVisibility(View.VISIBLE);
            txt_ReEnterPasscode.setVisibility(View.VISIBLE);

        }
        else{
            txt_OldPasscode.setVisibility(View.GONE);
            edt_OldPassword.setVisibility(View.GONE);
            if(Preferences.getInstance(getBaseContext()).getAlbumLock() == true) {
                //when passcode lock is on, we just need to confirm passcode to swap to passcode off state
                edt_reEntePassword.setVisibility(View.GONE);
                txt_ReEnterPasscode.setVisibility(View.GONE);
            }
            else //passcode lock is off, ask for a passcode and its confirmation to turn it on
            {
                edt_reEntePassword.setVisibility(View.VISIBLE);
                txt_ReEnterPasscode.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.passcode_btn_save:
                // Uses the same extra test as onResume, so the fields shown match the check that
                // runs.
                if(getExtra.equalsIgnoreCase("Onoff"))
                PasscodeGetterSetter();
                else ChangePasscode();
            break;
        }
    }

    private void XMLViews() {
        txt_topbar = (TextView) findViewById(R.id.txt_topbar_CentalName);
        txt_topbar.setText(getResources().getString(R.string.EnterPasscode_Str_PasscodeHint));

        edt_EnterPassword = (EditText) findViewById(R.id.passcode_edt_EnterPasscode);
        edt_reEntePassword = (EditText) findViewById(R.id.passcode_edt_reEnterPasscode);
        edt_OldPassword = (EditText) findViewById(R.id.passcode_edt_Old_Passcode);
        txt_OldPasscode=(TextView) findViewById(R.id.passcode_txt_OldPasscode);
        txt_ReEnterPasscode = (TextView) findViewById(R.id.passcode_txt_reenterPasscode);
        btn_Save = (TextView) findViewById(R.id.passcode_btn_save);

    }

    //Passcode On/Off functionality state getset
    private void PasscodeGetterSetter() {
        // These two values are used only by the turn-off branch; the turn-on branch reads the
        // fields again.
        String edt_enterpswrd = edt_EnterPassword.getText().toString();
        String edt_Reentrenwpswrd = edt_reEntePassword.getText().toString();
        String savePasscode = Preferences.getInstance(getBaseContext()).getPasscode();

        // albumLock is off: save passcode and turn lock on
        if (Preferences.getInstance(getBaseContext()).getAlbumLock() == false) {
            // The match ignores case, so "abcd" and "ABCD" count as the same passcode.
            if (!edt_EnterPassword.getText().toString().equalsIgnoreCase(edt_reEntePassword.getText().toString())) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.EnterPasscode_Str_paacode_not_match), Toast.LENGTH_SHORT).show();
            }
            else { //when passcode on, check length of passcode is alteast 4
                // Length greater than three means at least four characters: "123" shows the toast,
                // while "1234" is accepted.
                if (edt_EnterPassword.getText().toString().length() > 3) {

                    // Both the flag and the new passcode are written before moving on to
                    // AlbumLockActivity.
                    Preferences.getInstance(getBaseContext()).setAlbumLock(true);
                    Preferences.getInstance(getBaseContext()).setPasscode(edt_EnterPassword.getText().toString());
                    startActivity(new Intent(EnterPasscodeActivity.this,AlbumLockActivity.class));
                    finish();
                }
                else {
                    Toast.makeText(getBaseContext(),"Enter atleast 4 characters passcode", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else{ //already on, confirm saved passcode, then turn off state
            // Only the lock flag is cleared; the stored passcode stays. A later turn-on goes
            // through the lock-off branch and asks for a new one.
            if (edt_enterpswrd.equalsIgnoreCase(savePasscode)) {
                Preferences.getInstance(getBaseContext()).setAlbumLock(false);
                startActivity(new Intent(EnterPasscodeActivity.this,AlbumLockActivity.class));
                finish();
            }
            else{
                Toast.makeText(getBaseContext(), getResources().getString(R.string.EnterPasscode_Str_paacode_not_match), Toast.LENGTH_SHORT).show();

            }
        }

    }
    //Change passcode functionality
    private void ChangePasscode()
    {
        // The checks are nested. The old passcode must match the stored one, then the new passcode
        // and its confirmation must agree, then the new one must be non-empty, and finally it must
        // differ from the old one. The first check that fails shows its toast. A wrong old
        // passcode and a mismatched confirmation give the same message.
        if (Preferences.getInstance(getBaseContext()).getPasscode().equalsIgnoreCase(edt_OldPassword.getText().toString())) {
            if(edt_EnterPassword.getText().toString().equalsIgnoreCase(edt_reEntePassword.getText().toString())){
                // Only an empty passcode is rejected here; unlike the turn-on flow, there is no
                // four-character minimum.
                if(edt_EnterPassword.getText().toString().length()!=0) {
                    // Because case is ignored, a new "ABCD" against an old "abcd" counts as the
                    // same passcode and is refused.
                    if(edt_EnterPassword.getText().toString().equalsIgnoreCase(edt_OldPassword.getText().toString())) {
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.EnterPasscode_Str_Passcode_same), Toast.LENGTH_SHORT).show();
                    }
                    else{Preferences.getInstance(getBaseContext()).setPasscode(edt_EnterPassword.getText().toString());
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.EnterPasscode_Str_passcode_changed), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(EnterPasscodeActivity.this,AlbumLockActivity.class));
                        finish();}
                }
                else{
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.EnterPasscode_Str_EnterValid_passcode), Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(getBaseContext(), getResources().getString(R.string.EnterPasscode_Str_paacode_not_match), Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toast.makeText(getBaseContext(), getResources().getString(R.string.EnterPasscode_Str_paacode_not_match), Toast.LENGTH_SHORT).show();
        }
    }

}

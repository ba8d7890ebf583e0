/*
 * Lets the user set the wallpaper's dial, digits, background, clock size, second-hand display and
 * hand style, writing each change to SettingsStore and then setting its settings flag to true.
 * onCreate loads the stored values into the widgets before it attaches the listeners, so the
 * restored values are not written back. Spinner choices go through onItemSelected, the seek bar
 * through onProgressChanged, and both check boxes through onCheckedChanged. The own-photo button
 * asks RuntimePermissionsActivity for storage access. onPermissionGranted then opens the gallery,
 * and onActivityResult stores the picked image's URI as the chosen background.
 */
package pelrotia.theme.clock.bamboo;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import pelrotia.theme.clock.util.SettingsStore;

/**
 * The wallpaper's settings: each choice is stored in SettingsStore and raises the flag that
 * makes the running wallpaper reload.
 */
public class SettingsActivity extends RuntimePermissionsActivity implements OnClickListener,
        AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {

    SettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settings = new SettingsStore(this);

        // The counts fix how many numbered entries each spinner offers: 11 dials, 11 digit sets
        // and 24 backgrounds. A stored position is 0-based, so a stored dial of 4 selects the
        // entry labelled 5.
        initSpinner(R.id.spinnerDial, R.string.dial, 11, settings.getClock());
        initSpinner(R.id.spinnerDigit, R.string.digits, 11, settings.getDigit());
        initSpinner(R.id.spinnerBackground, R.string.background, 24, settings.getBackground());
        findViewById(R.id.btnOwnPhoto).setOnClickListener(this);
        findViewById(R.id.btnHands).setOnClickListener(this);

        SeekBar clockSize = findViewById(R.id.seekClockSize);
        // Set while no listener is attached, so restoring the stored size stores nothing and
        // raises no flag; the check boxes below follow the same order.
        clockSize.setProgress(settings.getClockSize());
        clockSize.setOnSeekBarChangeListener(this);
        CheckBox showSecond = findViewById(R.id.chkShowSecond);
        showSecond.setChecked(settings.getShowSecond());
        showSecond.setOnCheckedChangeListener(this);
        CheckBox smoothSecond = findViewById(R.id.chkSmoothSecond);
        smoothSecond.setChecked(settings.getSecondAnimation());
        smoothSecond.setOnCheckedChangeListener(this);
    }

    /**
     * Builds count labels from the label string plus a 1-based number; with count 3 they end in 1,
     * 2 and 3. Spinner position i therefore stands for stored value i.
     */
    private void initSpinner(int id, int label, int count, int selected) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = getString(label) + " " + (i + 1);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = findViewById(id);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
        // The stored position, so that the spinner's first report stores nothing
        spinner.setTag(selected);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The tag holds the last stored position as a boxed Integer, and equals compares it with
        // the boxed position. Reselecting the item already stored therefore returns without
        // writing.
        if (parent.getTag().equals(position)) {
            return;
        }
        // Updated before storing, so the next report of this same position is skipped.
        parent.setTag(position);
        switch (parent.getId()) {
            case R.id.spinnerDial:
                settings.setClock(position);
                break;
            case R.id.spinnerDigit:
                settings.setDigit(position);
                break;
            case R.id.spinnerBackground:
                settings.setBackground(position);
                // Choosing a built-in background switches off the user's own photo.
                settings.setBg(false);
                break;
        }
        // Raised after every stored change, whichever spinner made it.
        settings.setSettings(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stores every progress step, whether or not the user made it, because fromUser is not
        // checked.
        settings.setClockSize(progress);
        settings.setSettings(true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the two check boxes wired in onCreate report here, so any box other than
        // chkShowSecond is the smooth-second box.
        if (buttonView.getId() == R.id.chkShowSecond) {
            settings.setShowSecond(isChecked);
        } else {
            settings.setSecondAnimation(isChecked);
        }
        settings.setSettings(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOwnPhoto:
                // The gallery is opened only after the grant, in onPermissionGranted.
                requestStorage();
                break;
            case R.id.btnHands:
                startActivity(new Intent(this, HandsSelectionActivity.class));
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == REQUEST_STORAGE) {
            // REQUEST_STORAGE also serves as the result code, which onActivityResult checks.
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_STORAGE);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves the stored background as it was.
        if (requestCode == REQUEST_STORAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            // The URI is stored as a string, and setBg(true) makes it the background in place of
            // the built-in one.
            settings.setMyBg(data.getData().toString());
            settings.setBg(true);
            settings.setSettings(true);
        }
    }
}

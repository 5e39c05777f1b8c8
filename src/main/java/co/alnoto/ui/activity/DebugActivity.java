/*
 * Lets a user view and edit the creation time and cleared flag of one resource, chosen by the
 * "resource_uid" intent extra. Views are bound in onCreate. While the activity is started it is
 * registered for sticky events on the default EventBus. When an ItemKey arrives on the main
 * thread, the handler takes the TagRepository from it, looks up the resource and wires the date
 * text and the checkbox. Each edit changes the resource and saves it at once through
 * getSession().updateByUid.
 */
package co.alnoto.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.alnoto.R;
import co.alnoto.database.TagRepository;
import co.alnoto.database.model.Resource;
import co.alnoto.event.ItemKey;
import co.alnoto.util.TimeFormatter;

import java.util.Calendar;
import java.util.Date;

public class DebugActivity extends MenuActivity {
    @Bind(R.id.photo) ImageView photoView;
    @Bind(R.id.date) TextView dateView;
    @Bind(R.id.cleared) CheckBox clearedView;

    /**
     * Set by the ItemKey handler and null until the first event arrives.
     */
    private TagRepository store;
    private Resource resource;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sticky registration delivers the last posted ItemKey right away, so the views get wired
        // even when the event was posted before this activity started.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStop() {
        // This pairs with the registration in onStart, so no events reach the activity while it is
        // stopped.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /*
     * Event Bus Handlers
     */

    @SuppressWarnings("unused")
    public void onEventMainThread(ItemKey ignored) {
        // get the store and resource
        store = ignored.getDatabase();
        String uid = getIntent().getStringExtra("resource_uid");
        // store and resource are kept in fields because the click and check listeners below read
        // them later, after this handler has returned.
        resource = store.getResources().get(uid);

        dateView.setText(TimeFormatter.formatDate(resource.getDateCreated()));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time is read at click time, so the pickers open on the latest saved value,
                // including earlier edits made on this screen.
                long milliseconds = resource.getDateCreated();
                // create instance of calendar
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(milliseconds));
                // show datepicker
                DatePickerDialog datePicker = new DatePickerDialog(DebugActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override public void onDateSet(DatePicker view, int year, int month, int day) {
                                 // Only the year, month and day change; a stored time of 14:30
                                 // stays 14:30 on the new day.
                                 calendar.set(year, month, day);
                                 resource.setDateCreated(calendar.getTimeInMillis());
                                 getSession().updateByUid(resource);
                                 dateView.setText(TimeFormatter.formatDate(resource.getDateCreated()));
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // The time picker opens on dismiss, which follows both setting and cancelling a
                // date, so the time can be edited even when the date is left alone.
                datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        // It shares the calendar with the date picker, so the time set here is
                        // applied to the date just chosen; true selects 24-hour mode.
                        TimePickerDialog timePicker = new TimePickerDialog(DebugActivity.this,
                                new TimePickerDialog.OnTimeSetListener() {
                                    @Override public void onTimeSet(TimePicker view, int hour, int minute) {
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        calendar.set(Calendar.MINUTE, minute);
                                        // Each picker saves on its own, so choosing a date and
                                        // then a time writes the resource twice.
                                        resource.setDateCreated(calendar.getTimeInMillis());
                                        getSession().updateByUid(resource);
                                        dateView.setText(TimeFormatter.formatDate(resource.getDateCreated()));
                                    }
                                },
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                true
                        );
                        timePicker.show();
                    }
                });
                datePicker.show();
            }
        });
        // On the first event the value is set before a listener is attached, so this initial value
        // triggers no save.
        clearedView.setChecked(resource.isCleared());
        clearedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resource.setCleared(isChecked);
                getSession().updateByUid(resource);
            }
        });
    }
}

/*
 * Shows and saves the general settings of an IPTV player screen: auto start, full EPG, default
 * subtitles, autoplay, live/VOD and EPG automation, last played live channel, a user agent field
 * and a language spinner. onCreate calls setupViews, which inflates the layout, wires focus and
 * click listeners, loads each control's state from several SharedPreferences files and creates the
 * editors that onClick later fills. Saving copies every control into those editors, writes them,
 * stores the language and then reloads and returns to SettingsActivity, stays with a prompt, or
 * restarts at NewDashboardActivity. A background ClockUpdater thread posts a clock tick to the UI
 * thread each second until a rerun of setupViews or onDestroy interrupts it.
 */
package com.pribeNo.Activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.pribeNo.R;
import com.pribeNo.view.activity.SettingsActivity;

import app.iptv.ui.AppContext;
import app.iptv.ui.EpgDaysListener;
import app.iptv.ui.DialogDismissListener;
import app.iptv.ui.ClockTickUiAction;
import app.iptv.ui.ItemListAdapter;
import app.iptv.ui.LogoClickListener;
import app.iptv.ui.SeriesItem;

import app.common.support.util.AppUtils;
import app.text.StringUtils;
import app.iptv.util.IptvUtils;
import app.model.db.LocalDatabase;
import app.model.db.ProfileUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as the click listener for the back icon, back button, save button and EPG days row, all
 * registered in setupViews; onClick tells them apart by view id.
 */
public final class GeneralSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Editor on AppContext.selectedLanguagePrefs, created anew on each save and committed
     * synchronously so the language is stored before the app language is switched.
     */
    public SharedPreferences.Editor languageEditor;
    /**
     * Spinner rows built in setupViews, one SeriesItem per entry of R.array.language_array in
     * resource order.
     */
    public ArrayList<SeriesItem> languageItems;
    public ItemListAdapter languageAdapter;
    /**
     * Stored language name as read by setupViews before it is turned into a locale code; the save
     * path compares the spinner choice with it to choose between reloading and restarting.
     */
    public String selectedLanguage;
    /**
     * The auto_start file holding the auto_start, full_epg, subtitle_active and autoplay booleans;
     * autoStartEditor writes to the same file and is applied near the end of a save.
     */
    public SharedPreferences autoStartPrefs;
    public SharedPreferences.Editor autoStartEditor;
    public final static int initialFlag = 0;

    /**
     * EPG days dialog, created anew on each click of the days row; the field keeps only the latest
     * one.
     */
    public AlertDialog dialog;
    public String[] languageTitles;
    public SharedPreferences.Editor userAgentEditor;
    /**
     * The user_agent file, loaded in setupViews; the save path builds userAgentEditor from it, so
     * if setupViews has not run that editor is null and the user agent is not written.
     */
    public SharedPreferences userAgentPrefs;

    /**
     * The automation_channels file: live/VOD automation state, a channel day count and the
     * auto_start_on_bootup string read by setupViews.
     */
    public SharedPreferences channelsPrefs;

    /**
     * setupViews binds epgPrefs to the automation_epg file and makes epgEditor from it; the save
     * path rebinds epgPrefs to auto_start_on_bootup without rebuilding epgEditor, so the EPG
     * automation state and day count keep going to automation_epg.
     */
    public SharedPreferences epgPrefs; public SharedPreferences.Editor epgEditor;
    public SharedPreferences.Editor channelsEditor;


    /**
     * EPG refresh interval in days, 1 by default; setupViews loads it and the days dialog re-reads
     * it from epgPrefs before preselecting a row.
     */
    public int epgDays = 1;

    /** The clock thread started by setupViews; interrupted when it is replaced or the screen is destroyed. */
    public Thread clockThread;

    /**
     * Views found by findCachedView, keyed by id; only looked up by key, so the insertion order
     * plays no part.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Finishes this screen and opens SettingsActivity explicitly, then lets the back dispatcher
     * run as well; the back controls and the same-language save path also end here.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, SettingsActivity.class));
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // A null view fails here with an exception before the id switch is reached.
        Intrinsics.checkNotNull(v);
        switch(v.getId()) {
            // The back icon and the back button share one path.
            case R.id.backIV:
            case R.id.btn_back_playerselection:
                onBackPressed();
                break;
            
            // Save: each control's state is first put into an editor and only reaches storage at
            // the apply and commit calls further down, so puts must stay ahead of those calls.
            case R.id.bt_save_changes:
                channelsPrefs = this.getSharedPreferences("automation_channels", MODE_PRIVATE);
                epgPrefs = this.getSharedPreferences("auto_start_on_bootup", MODE_PRIVATE);
                SharedPreferences prefs = channelsPrefs;
                // channelsEditor is rebuilt here, replacing the one made in setupViews;
                // userAgentEditor comes from the prefs setupViews loaded.
                this.channelsEditor = prefs == null ? null : prefs.edit();
                prefs = userAgentPrefs;
                this.userAgentEditor = prefs == null ? null : prefs.edit();

                // Each of these four switches is stored as a boolean in the auto_start file
                // through autoStartEditor; when that editor is null, as before setupViews has run,
                // the write is skipped without notice. The same pattern follows for full_epg,
                // subtitle_active and autoplay.
                if(((SwitchCompat) findCachedView(R.id.auto_start)).isChecked()) {
                    SharedPreferences.Editor editor = autoStartEditor;
                    if(editor != null) {
                        Intrinsics.checkNotNull(editor);
                        editor.putBoolean("auto_start", true);
                    }
                } else {
                    SharedPreferences.Editor editor = autoStartEditor;
                    if(editor != null) {
                        Intrinsics.checkNotNull(editor);
                        editor.putBoolean("auto_start", false);
                    }
                }

                 if(((SwitchCompat) findCachedView(R.id.epg_full)).isChecked()) {
                     SharedPreferences.Editor editor = autoStartEditor;
                     if(editor != null) {
                         Intrinsics.checkNotNull(editor);
                         editor.putBoolean("full_epg", true);
                     }
                 } else {
                     SharedPreferences.Editor editor = autoStartEditor;
                     if(editor != null) {
                         Intrinsics.checkNotNull(editor);
                         editor.putBoolean("full_epg", false);
                     }
                 }

                 if(((SwitchCompat) findCachedView(R.id.subtitles_default)).isChecked()) {
                     SharedPreferences.Editor editor = autoStartEditor;
                     if(editor != null) {
                         Intrinsics.checkNotNull(editor);
                         editor.putBoolean("subtitle_active", true);
                     }
                 } else {
                     SharedPreferences.Editor editor = autoStartEditor;
                     if(editor != null) {
                         Intrinsics.checkNotNull(editor);
                         editor.putBoolean("subtitle_active", false);
                     }
                 }

                if(((SwitchCompat) findCachedView(R.id.autoplay)).isChecked()) {
                    SharedPreferences.Editor editor = autoStartEditor;
                    if(editor != null) {
                        Intrinsics.checkNotNull(editor);
                        editor.putBoolean("autoplay", true);
                    }
                } else {
                    SharedPreferences.Editor editor = autoStartEditor;
                    if(editor != null) {
                        Intrinsics.checkNotNull(editor);
                        editor.putBoolean("autoplay", false);
                    }
                }

                // An empty user agent field is saved as iptvAgilePlayer, the same default
                // setupViews shows when the key is missing; the field on screen is reset only
                // after the editors are applied.
                if (Intrinsics.areEqual(((EditText) findCachedView(R.id.et_user_agent)).getText().toString(), "")) {
                    SharedPreferences.Editor editor = this.userAgentEditor;
                    if (editor != null) {
                        editor.putString("user_agent", "iptvAgilePlayer");
                    }
                } else {
                    SharedPreferences.Editor editor = this.userAgentEditor;
                    if (editor != null) {
                        editor.putString("user_agent", ((EditText) findCachedView(R.id.et_user_agent)).getText().toString());
                    }
                }


                // Live/VOD and EPG automation are stored as the strings checked or unchecked
                // rather than booleans; setupViews treats a missing value as checked.
                if(((SwitchCompat) findCachedView(R.id.cb_automation_live_vod)).isChecked()) {
                    SharedPreferences.Editor editor = this.channelsEditor;
                    if (editor != null) {
                        Intrinsics.checkNotNull(editor);
                        editor.putString("automation_channels", "checked");
                    }
                } else {
                    SharedPreferences.Editor editor = this.channelsEditor;
                    if (editor != null) {
                        Intrinsics.checkNotNull(editor);
                        editor.putString("automation_channels", "unchecked");
                    }
                }

                // Last played live is saved only when the playlist type from ProfileUtils does not
                // contain m3u; for m3u playlists setupViews hides that switch. This write uses its
                // own editor and is applied right away.
                if (!StringUtils.contains(ProfileUtils.getPlaylistType(AppContext.getContext()), "m3u", false, 2)) {
                    SharedPreferences.Editor editor = null;
                    if (((SwitchCompat) findCachedView(R.id.SCLiveplay)).isChecked()) {
                        editor = AppContext.getContext().getSharedPreferences("last_played_live", MODE_PRIVATE).edit();
                        editor.putString("last_played_live", "checked");
                    } else {
                        editor = AppContext.getContext().getSharedPreferences("last_played_live", MODE_PRIVATE).edit();
                        editor.putString("last_played_live", "unchecked");
                    }

                    editor.apply();
                }

                // Goes through epgEditor from setupViews, so it lands in automation_epg even
                // though epgPrefs was rebound above.
                if(((SwitchCompat) findCachedView(R.id.cb_automation_epg)).isChecked()) {
                    SharedPreferences.Editor editor = this.epgEditor;
                    if(editor != null) {
                        Intrinsics.checkNotNull(editor);
                        editor.putString("automation_epg", "checked");
                    }
                } else {
                    SharedPreferences.Editor editor = this.epgEditor;

                    if(editor != null) {
                        Intrinsics.checkNotNull(editor);
                        editor.putString("automation_epg", "unchecked");
                    }
                }

                // apply stores the values in memory at once and writes them to disk in the
                // background.
                SharedPreferences.Editor pendingEditor = channelsEditor;
                if (pendingEditor != null) {
                    pendingEditor.apply();
                }

                pendingEditor = this.epgEditor;
                if (pendingEditor != null) {
                    pendingEditor.apply();
                }

                SharedPreferences bootPrefs = this.epgPrefs;
                if (bootPrefs != null) {
                    bootPrefs.getString("automation_epg", "checked");
                }

                // Both AppContext prefs are assigned in setupViews; if it never ran these not-null
                // checks throw.
                SharedPreferences loginPrefs = AppContext.loginPrefs;
                Intrinsics.checkNotNull(loginPrefs);
                loginPrefs.edit();
                SharedPreferences languagePrefs = AppContext.selectedLanguagePrefs;
                Intrinsics.checkNotNull(languagePrefs);
                String selectedLang = "";

                // The spinner item's string is written twice: under selected_language in the
                // selected_language prefs and under SelectedLanguage in LanguageSelectionPref.
                languageEditor = languagePrefs.edit();
                if (languageEditor != null) {
                    ((Spinner) this.findCachedView(R.id.language_select)).getSelectedItemPosition();
                    // selectedLang keeps the spinner string for the comparison with
                    // selectedLanguage after the save.
                    selectedLang = ((Spinner) this.findCachedView(R.id.language_select)).getSelectedItem().toString();

                    pendingEditor = languageEditor;
                    if (pendingEditor != null) {
                        pendingEditor.putString("selected_language", ((Spinner) findCachedView(R.id.language_select)).getSelectedItem().toString());
                    }

                    String language = ((Spinner) findCachedView(R.id.language_select)).getSelectedItem().toString();
                    Context appContext = AppContext.getContext();
                    SharedPreferences.Editor selectionEditor = appContext.getSharedPreferences("LanguageSelectionPref", MODE_PRIVATE).edit();
                    selectionEditor.putString("SelectedLanguage", language);
                    selectionEditor.apply();
                    pendingEditor = languageEditor;
                    if (pendingEditor != null) {
                        // commit writes synchronously, unlike apply, so the stored language is on
                        // disk before setAppLanguage runs and before a possible restart.
                        pendingEditor.commit();
                    }

                    // Receives the spinner string unchanged, not the locale code setupViews
                    // derives for the spinner position.
                    IptvUtils.Companion.setAppLanguage(AppContext.getContext(), selectedLang);
                }

                // The auto_start booleans and the user agent are written here; with null editors
                // those settings are dropped.
                pendingEditor = autoStartEditor;
                if (pendingEditor != null) {
                    pendingEditor.apply();
                }

                pendingEditor = channelsEditor;
                if (pendingEditor != null) {
                    pendingEditor.apply();
                }

                pendingEditor = userAgentEditor;
                if (pendingEditor != null) {
                    pendingEditor.apply();
                }

                // Three outcomes, and the language is already saved in each: an empty user agent
                // gets the default filled in with a prompt and the screen stays; an unchanged
                // language reloads the screen and goes back to settings; a changed one closes this
                // screen and opens NewDashboardActivity. Example: stored German with German picked
                // takes the reload path, French picked takes the restart.
                if (Intrinsics.areEqual(((EditText) findCachedView(R.id.et_user_agent)).getText().toString(), "")) {
                    ((EditText) findCachedView(R.id.et_user_agent)).setText("iptvAgilePlayer");
                    Toast.makeText(this, getResources().getString(R.string.please_enter_useragent_name), Toast.LENGTH_SHORT).show();
                } else if (StringUtils.equals(this.selectedLanguage, selectedLang, true)) {
                    // Same language: reload the screen, then return to the settings list
                    setupViews();
                    Toast.makeText(this, this.getResources().getString(R.string.player_setting_save), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    // Language changed: restart from the dashboard so it takes effect
                    this.finish();
                    startActivity(new Intent(this, NewDashboardActivity.class));
                    Toast.makeText(this, this.getResources().getString(R.string.refreshing_application), Toast.LENGTH_SHORT).show();
                }
                break;
            
            // Opens a single-choice list of 1 to 7 days preselected from the stored count;
            // EpgDaysListener receives this activity to act on the choice.
            case R.id.fl_auto_update_epg_days:
                // Row labels are the strings 1 to 7, so a row index equals the day count minus
                // one.
                CharSequence[] days = new CharSequence[]{"1", "2", "3", "4", "5", "6", "7"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String title = this.getResources().getString(R.string.autoupdate_days);
                builder.setTitle(title);
                SharedPreferences epgPreferences = this.epgPrefs;
                Intrinsics.checkNotNull(epgPreferences);

                // Stored day count (1-7) maps to list position (0-6)
                int checkedItem = 0;
                // Reading the count also refreshes epgDays. A stored 4 selects position 3; a
                // stored 1, or any value outside 2 to 7, leaves position 0, the one-day row.
                switch(this.epgDays = epgPreferences.getInt("automation_epg_days", 1)) {
                    case 2:
                        checkedItem=1;
                        break;
                    case 3:
                        checkedItem=2;
                        break;
                    case 4:
                        checkedItem=3;
                        break;
                    case 5:
                        checkedItem=4;
                        break;
                    case 6:
                        checkedItem=5;
                        break;
                    case 7:
                        checkedItem=6;
                        break;
                }

                EpgDaysListener listener = new EpgDaysListener(this);
                builder.setSingleChoiceItems(days, checkedItem, listener);
                // The dialog gets the shared DialogDismissListener before it is shown; a second
                // click replaces the field with a new dialog.
                this.dialog = builder.create();
                this.dialog.setOnDismissListener(DialogDismissListener.INSTANCE);
                Dialog shownDialog = this.dialog;
                if (shownDialog != null) {
                    shownDialog.show();
                }
                break;
        }
        
    }

    /**
     * Builds the screen and loads all state; called from onCreate and again after a same-language
     * save. It also creates the editors and AppContext prefs that onClick and saveEpgDays depend
     * on.
     */
    public final void setupViews() 
    {
        // Inflates the layout; viewCache is not cleared here, so on a rerun ids already cached
        // resolve to the views found earlier.
        this.setContentView(R.layout.activity_general_settings);

        // Each focus listener is attached only when the view exists, since findCachedView returns
        // null for absent ids; buttons get IptvUtils.FocusStyleListener, the other inputs
        // FocusScaleListener.
        if ((AppCompatButton)this.findCachedView(R.id.btn_back_playerselection) != null) {
            ((AppCompatButton)this.findCachedView(R.id.btn_back_playerselection)).setOnFocusChangeListener(new IptvUtils.FocusStyleListener((AppCompatButton)this.findCachedView(R.id.btn_back_playerselection), this));
        }

        // The live/VOD switch takes initial focus in both focus and touch mode, so remote
        // navigation starts on it.
        if ((SwitchCompat)this.findCachedView(R.id.cb_automation_live_vod) != null) {
            ((SwitchCompat)this.findCachedView(R.id.cb_automation_live_vod)).setOnFocusChangeListener(new GeneralSettingsActivity.FocusScaleListener((SwitchCompat)this.findCachedView(R.id.cb_automation_live_vod)));
            ((SwitchCompat)this.findCachedView(R.id.cb_automation_live_vod)).requestFocus();
            ((SwitchCompat)this.findCachedView(R.id.cb_automation_live_vod)).requestFocusFromTouch();
        }

        if ((SwitchCompat)this.findCachedView(R.id.cb_automation_epg) != null) {
            ((SwitchCompat)this.findCachedView(R.id.cb_automation_epg)).setOnFocusChangeListener(new GeneralSettingsActivity.FocusScaleListener((SwitchCompat)this.findCachedView(R.id.cb_automation_epg)));
        }

        if ((SwitchCompat)this.findCachedView(R.id.auto_start) != null) {
            ((SwitchCompat)this.findCachedView(R.id.auto_start)).setOnFocusChangeListener(new GeneralSettingsActivity.FocusScaleListener((SwitchCompat)this.findCachedView(R.id.auto_start)));
        }

        if ((EditText)this.findCachedView(R.id.et_user_agent) != null) {
            ((EditText)this.findCachedView(R.id.et_user_agent)).setOnFocusChangeListener(
                new GeneralSettingsActivity.FocusScaleListener((EditText)this.findCachedView(R.id.et_user_agent))
            );
        }

        if ((SwitchCompat)this.findCachedView(R.id.epg_full) != null) {
            ((SwitchCompat)this.findCachedView(R.id.epg_full)).setOnFocusChangeListener(new GeneralSettingsActivity.FocusScaleListener((SwitchCompat)this.findCachedView(R.id.epg_full)));
        }

        if ((Spinner)this.findCachedView(R.id.language_select) != null) {

            ((Spinner)this.findCachedView(R.id.language_select)).setOnFocusChangeListener(new GeneralSettingsActivity.FocusScaleListener((Spinner)this.findCachedView(R.id.language_select)));
        }

        if ((SwitchCompat)this.findCachedView(R.id.subtitles_default) != null) {
            ((SwitchCompat)this.findCachedView(R.id.subtitles_default)).setOnFocusChangeListener(new GeneralSettingsActivity.FocusScaleListener((SwitchCompat)this.findCachedView(R.id.subtitles_default)));
        }

        if ((SwitchCompat)this.findCachedView(R.id.autoplay) != null) {
            ((SwitchCompat)this.findCachedView(R.id.autoplay)).setOnFocusChangeListener(new GeneralSettingsActivity.FocusScaleListener((SwitchCompat)this.findCachedView(R.id.autoplay)));
        }

        if ((AppCompatButton)this.findCachedView(R.id.bt_save_changes) != null) {
            ((AppCompatButton)this.findCachedView(R.id.bt_save_changes)).setOnFocusChangeListener(new IptvUtils.FocusStyleListener((AppCompatButton)this.findCachedView(R.id.bt_save_changes), this));
        }

        Window window = this.getWindow();
        // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        ((ImageView)this.findCachedView(R.id.backIV)).setOnClickListener(this);
        ((AppCompatButton)this.findCachedView(R.id.bt_save_changes)).setOnClickListener(this);
        ((AppCompatButton)this.findCachedView(R.id.btn_back_playerselection)).setOnClickListener(this);
        // These click registrations are not null-checked, so the layout must contain all four ids.
        this.findCachedView(R.id.fl_auto_update_epg_days).setOnClickListener(this);

        // The layout's toolbar becomes the action bar.
        this.setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));

        // FLAG_FULLSCREEN hides the status bar while this screen is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // AppContext is pointed at this activity, then at the application, then back at this
        // activity further down; AppContext.getContext calls in between get the application.
        AppContext.setContext(this);


        Application application = this.getApplication();
        AppContext.setContext(application);
        // Language names come from the language_array resource; setSelection later positions the
        // spinner with an index from IptvUtils.getLanguageIndex over this list.
        String[] titles = this.getResources().getStringArray(R.array.language_array);
        Intrinsics.checkNotNullExpressionValue(titles, "resources.getStringArray(R.array.language_array)");
        this.languageTitles = titles;
        Resources res = this.getResources();

        
        this.languageItems = new ArrayList<>();
        titles = this.languageTitles;
        // Throws only if the title array is unassigned, which the assignment above rules out.
        if (titles == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titles");
        }

        int count = titles.length;

        // One SeriesItem per title, in array order.
        for(int i = 0; i < count; ++i) {
            String[] allTitles = this.languageTitles;
            if (allTitles == null) {
                Intrinsics.throwUninitializedPropertyAccessException("titles");
            }

            String title = allTitles[i];
            SeriesItem item = new SeriesItem(title);

            Intrinsics.checkNotNull(this.languageItems);
            this.languageItems.add(item);
        }

        this.languageAdapter = new ItemListAdapter(this.languageItems);
        ((Spinner)this.findCachedView(R.id.language_select)).setAdapter(this.languageAdapter);
        // The four switch values are read from the auto_start file, each true when its key is
        // missing; if the prefs object were null, each Boolean would be null.
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences("auto_start", MODE_PRIVATE);
        this.autoStartPrefs = prefs;
        this.autoStartEditor = prefs == null ? null : prefs.edit();
        prefs = this.autoStartPrefs;
        Boolean autoStart = prefs == null ? null : Boolean.valueOf(prefs.getBoolean("auto_start", true));
        prefs = this.autoStartPrefs;
        Boolean fullEpg = prefs == null ? null : Boolean.valueOf(prefs.getBoolean("full_epg", true));
        prefs = this.autoStartPrefs;
        Boolean subtitles = prefs == null ? null : Boolean.valueOf(prefs.getBoolean("subtitle_active", true));
        prefs = this.autoStartPrefs;
        Boolean autoplay = prefs == null ? null : Boolean.valueOf(prefs.getBoolean("autoplay", true));

        // The tests differ: subtitles and autoplay are checked only for a stored true, while auto
        // start and full EPG are unchecked only for a stored false. With a null Boolean the first
        // two end up off and the last two on.
        if (Intrinsics.areEqual(subtitles, true)) {
            ((SwitchCompat)this.findCachedView(R.id.subtitles_default)).setChecked(true);
        } else {
            ((SwitchCompat)this.findCachedView(R.id.subtitles_default)).setChecked(false);
        }

        if (Intrinsics.areEqual(autoStart, false)) {
            ((SwitchCompat)this.findCachedView(R.id.auto_start)).setChecked(false);
        } else {
            ((SwitchCompat)this.findCachedView(R.id.auto_start)).setChecked(true);
        }

        if (Intrinsics.areEqual(fullEpg, false)) {
            ((SwitchCompat)this.findCachedView(R.id.epg_full)).setChecked(false);
        } else {
            ((SwitchCompat)this.findCachedView(R.id.epg_full)).setChecked(true);
        }

        if (Intrinsics.areEqual(autoplay, true)) {
            ((SwitchCompat)this.findCachedView(R.id.autoplay)).setChecked(true);
        } else {
            ((SwitchCompat)this.findCachedView(R.id.autoplay)).setChecked(false);
        }

        AppContext.setContext(this);
        ((TextView)this.findCachedView(R.id.settingtittleTV)).setText(this.getResources().getString(R.string.general_settings));
        Context dbContext = AppContext.getContext();
        // A new LocalDatabase is placed on AppContext.database here and replaced again a few steps
        // below.
        AppContext.database = new LocalDatabase(dbContext);
        this.channelsPrefs = this.getSharedPreferences("automation_channels", MODE_PRIVATE);
        this.epgPrefs = this.getSharedPreferences("automation_epg", MODE_PRIVATE);
        this.userAgentPrefs = this.getSharedPreferences("user_agent", MODE_PRIVATE);
        prefs = this.channelsPrefs;
        // The auto_start_on_bootup string can only turn auto start on: checked forces the switch
        // on, anything else leaves the boolean read above.
        String autoStartOnBoot = prefs == null ? null : prefs.getString("auto_start_on_bootup", "");
        prefs = this.userAgentPrefs;
        // A missing user agent shows iptvAgilePlayer, matching what save writes for an empty
        // field.
        String userAgent = prefs == null ? null : prefs.getString("user_agent", "iptvAgilePlayer");

        if (Intrinsics.areEqual(autoStartOnBoot, "checked")) {
            ((SwitchCompat)this.findCachedView(R.id.auto_start)).setChecked(true);
        }

        if (((EditText)this.findCachedView(R.id.et_user_agent)) != null) {
            ((EditText)this.findCachedView(R.id.et_user_agent)).setText(userAgent);
        }

        AppContext.loginPrefs = this.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // Published through AppContext so the save path can read the selected language prefs.
        AppContext.selectedLanguagePrefs = this.getSharedPreferences("selected_language", MODE_PRIVATE);
        AppContext.loginPrefs = this.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        SharedPreferences languagePrefs = AppContext.selectedLanguagePrefs;
        String selectedLang;
        if (languagePrefs == null) {
            selectedLang = null;
        } else {
            selectedLang = languagePrefs.getString("selected_language", "");
        }

        // The name is kept before mapping, so selectedLanguage holds for example German while
        // selectedLang becomes de.
        this.selectedLanguage = selectedLang;
        // Map the stored language name to its locale code
        if (selectedLang != null) {
            // Names not in this list, including the empty default, reach getLanguageIndex
            // unchanged.
            if (selectedLang.equals("English")) {
                selectedLang = "en";
            } else if (selectedLang.equals("Albanian")) {
                selectedLang = "sq";
            } else if (selectedLang.equals("Arabic")) {
                selectedLang = "ar";
            } else if (selectedLang.equals("Croatian")) {
                selectedLang = "hr";
            } else if (selectedLang.equals("French")) {
                selectedLang = "fr";
            } else if (selectedLang.equals("German")) {
                selectedLang = "de";
            } else if (selectedLang.equals("Hungary")) {
                selectedLang = "hu";
            } else if (selectedLang.equals("Italian")) {
                selectedLang = "it";
            } else if (selectedLang.equals("Polish")) {
                selectedLang = "pl";
            } else if (selectedLang.equals("Portuguese")) {
                selectedLang = "pt";
            } else if (selectedLang.equals("Romanian")) {
                selectedLang = "ro";
            } else if (selectedLang.equals("Spanish")) {
                selectedLang = "es";
            } else if (selectedLang.equals("Turkish")) {
                selectedLang = "tr";
            }
        }

        // Positions the spinner at the saved language.
        int languageIndex = IptvUtils.Companion.getLanguageIndex(selectedLang);
        ((Spinner)this.findCachedView(R.id.language_select)).setSelection(languageIndex);
        dbContext = AppContext.getContext();
        AppContext.database = new LocalDatabase(dbContext);
        this.channelsPrefs = this.getSharedPreferences("automation_channels", MODE_PRIVATE);
        this.epgPrefs = this.getSharedPreferences("automation_epg", MODE_PRIVATE);
        SharedPreferences sPrefs = this.channelsPrefs;
        Integer channelDays = sPrefs == null ? null : Integer.valueOf(sPrefs.getInt("automation_channels_days", 1));

        Intrinsics.checkNotNull(channelDays);
        channelDays.intValue();
        sPrefs = this.epgPrefs;
        if (sPrefs != null) {
            sPrefs.getString("automation_epg", "");
        }

        sPrefs = this.epgPrefs;
        // Day count from automation_epg, default 1; a null prefs object fails the not-null check
        // below.
        Integer epgDayCount = sPrefs == null ? null : Integer.valueOf(sPrefs.getInt("automation_epg_days", 1));

        Intrinsics.checkNotNull(epgDayCount);
        this.epgDays = epgDayCount.intValue();

        SharedPreferences editorPrefs = this.channelsPrefs;
        // Editors used by the save path and saveEpgDays, bound to this run's prefs objects.
        this.channelsEditor = editorPrefs == null ? null : editorPrefs.edit();
        editorPrefs = this.epgPrefs;
        this.epgEditor = editorPrefs == null ? null : editorPrefs.edit();

        SharedPreferences statePrefs = this.channelsPrefs;
        // A missing key counts as checked, so live/VOD automation starts on.
        String channelsState = statePrefs == null ? null : statePrefs.getString("automation_channels", "checked");
        if (StringUtils.equals(channelsState, "checked", false, 2)) {
            ((SwitchCompat)this.findCachedView(R.id.cb_automation_live_vod)).setChecked(true);
        } else {
            ((SwitchCompat)this.findCachedView(R.id.cb_automation_live_vod)).setChecked(false);
        }

        // Last played live is restored only for non-m3u playlists, defaulting to checked; the same
        // test in save decides whether it is written.
        if (!StringUtils.contains(ProfileUtils.getPlaylistType(AppContext.getContext()), "m3u", false, 2)) {
            Intrinsics.checkNotNullParameter(this, "context");
            String lastPlayed = this.getSharedPreferences("last_played_live", MODE_PRIVATE).getString("last_played_live", "checked");
            if (StringUtils.equals(lastPlayed, "checked", false, 2)) {
                ((SwitchCompat)this.findCachedView(R.id.SCLiveplay)).setChecked(true);
            } else {
                ((SwitchCompat)this.findCachedView(R.id.SCLiveplay)).setChecked(false);
            }
        }

        statePrefs = this.epgPrefs;
        String epgState = statePrefs == null ? null : statePrefs.getString("automation_epg", "checked");
        // EPG automation likewise defaults to checked when the key is missing.
        if (StringUtils.equals(epgState, "checked", false, 2)) {
            ((SwitchCompat)this.findCachedView(R.id.cb_automation_epg)).setChecked(true);
        } else {
            ((SwitchCompat)this.findCachedView(R.id.cb_automation_epg)).setChecked(false);
        }

        // Refreshes the on-screen clock once a second. A rerun stops the previous clock thread.
        ClockUpdater clockUpdater = new ClockUpdater();
        // Stops the clock thread of an earlier run so a single thread posts ticks; the new one is
        // kept for onDestroy to stop.
        if (this.clockThread != null) {
            this.clockThread.interrupt();
        }
        this.clockThread = new Thread(clockUpdater);
        this.clockThread.start();
        ((ImageView) this.findCachedView(R.id.logo)).setOnClickListener(new LogoClickListener(this));

        // Fonts are applied to the title, switches, labels and clock views, each only when the
        // view exists: redrose_bold for the title, redrose_medium for controls and labels,
        // redrose_light for time and date.
        TextView titleView = (TextView)this.findCachedView(R.id.settingtittleTV);
        if (titleView != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            titleView.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_bold));
        }

        // For m3u playlists the last played switch is styled and then hidden with GONE so it takes
        // no space.
        if (StringUtils.contains(ProfileUtils.getPlaylistType(AppContext.getContext()), "m3u", false, 2)) {
            CompoundButton livePlayButton = (SwitchCompat)this.findCachedView(R.id.SCLiveplay);
            if (livePlayButton != null) {
                Context fontContext = AppContext.getContext();
                Intrinsics.checkNotNull(fontContext);
                livePlayButton.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_medium));
            }

            ((SwitchCompat)this.findCachedView(R.id.SCLiveplay)).setVisibility(View.GONE);
        }

        CompoundButton liveVodButton = (SwitchCompat)this.findCachedView(R.id.cb_automation_live_vod);
        if (liveVodButton != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            liveVodButton.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_medium));
        }

        CompoundButton epgButton = (SwitchCompat)this.findCachedView(R.id.cb_automation_epg);
        if (epgButton != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            epgButton.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_medium));
        }

        CompoundButton autoStartButton = (SwitchCompat)this.findCachedView(R.id.auto_start);
        if (autoStartButton != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            autoStartButton.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_medium));
        }

        CompoundButton subtitlesButton = (SwitchCompat)this.findCachedView(R.id.subtitles_default);
        if (subtitlesButton != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            subtitlesButton.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_medium));
        }

        CompoundButton autoplayButton = (SwitchCompat)this.findCachedView(R.id.autoplay);
        if (autoplayButton != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            autoplayButton.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_medium));
        }

        TextView userAgentLabel = (TextView)this.findCachedView(R.id.tv_useragent);
        if (userAgentLabel != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            userAgentLabel.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_medium));
        }

        EditText userAgentField = (EditText)this.findCachedView(R.id.et_user_agent);
        if (userAgentField != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            userAgentField.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_medium));
        }

        TextView languageLabel = (TextView)this.findCachedView(R.id.preflang);
        if (languageLabel != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            languageLabel.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_medium));
        }

        TextView timeView = (TextView)this.findCachedView(R.id.time);
        if (timeView != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            timeView.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_light));
        }

        TextView dateView = (TextView)this.findCachedView(R.id.date);
        if (dateView != null) {
            Context fontContext = AppContext.getContext();
            Intrinsics.checkNotNull(fontContext);
            dateView.setTypeface(ResourcesCompat.getFont(fontContext, R.font.redrose_light));
        }
    }

    /**
     * Stores the EPG day count in automation_epg through epgEditor and applies it; nothing is
     * written if setupViews has not created the editor. There is no range check, and the days
     * dialog places any value other than 2 to 7 on row 0.
     */
    public final void saveEpgDays(int days) {
        if (this.epgEditor != null) {
            SharedPreferences.Editor editor = this.epgEditor;
            Intrinsics.checkNotNull(editor);
            editor.putInt("automation_epg_days", days);
            editor = this.epgEditor;
            Intrinsics.checkNotNull(editor);
            editor.apply();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup is in setupViews, which must run before any click or saveEpgDays call.
        this.setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Window settings from IptvUtils are reapplied on each resume, only on API 28 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            IptvUtils.applyWindowSettings(AppContext.getContext());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting ends ClockUpdater's loop so it stops posting ticks for a destroyed
        // activity.
        if (this.clockThread != null) {
            this.clockThread.interrupt();
        }
    }

    public GeneralSettingsActivity() {
    }

    /**
     * Looks a view up through the AppCompat delegate once and keeps hits in viewCache. Misses
     * return null and are not stored, so a later call looks again; stored entries are never
     * removed.
     */
    public View findCachedView(int id) {
        Map<Integer, View> viewCache = this.viewCache;
        View result = viewCache.get(id);
        if (result == null) {
            result = getDelegate().findViewById(id);
            if (result == null) {
                return null;
            }
            viewCache.put(id, result);
        }
        return result;
    }

    /**
     * Body of the clock thread; posts its work through the enclosing activity.
     */
    public final class ClockUpdater implements Runnable {
        public ClockUpdater() {
            Intrinsics.checkNotNullParameter(GeneralSettingsActivity.this, "this$0");
        }

        @Override
        public void run() {
            // The loop ends only once the thread's interrupt flag is set.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Posts a ClockTickUiAction to the UI thread, then sleeps one second, giving
                    // about one tick per second.
                    GeneralSettingsActivity.this.runOnUiThread(new ClockTickUiAction(GeneralSettingsActivity.this));
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt flag when it throws, so it is set again
                    // here for the while test to see and exit; any other exception is swallowed
                    // and the loop continues.
                    Thread.currentThread().interrupt();
                } catch (Exception unused) {
                }
            }
        }
       
    }

    /**
     * Focus listener for the switches, user agent field and language spinner; the view it animates
     * is fixed at construction and need not be the one passed to onFocusChange.
     */
    public static final class FocusScaleListener implements View.OnFocusChangeListener {
        public final View view;

    @Override
    @SuppressLint({"ResourceType"})
    public void onFocusChange(View v, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Gaining focus only logs the view's tag at error level under the tag id is; losing focus
        // animates scaleX and scaleY to 1.0 through AppUtils.animateProperty with duration 150,
        // restoring normal size.
        if (hasFocus) {
            String tag = "id is";
            StringBuilder message = new StringBuilder();
            message.append("");
            message.append(this.view.getTag());
            Log.e(tag, message.toString());
        } else if (!hasFocus) {
            float scale;
            if (hasFocus) {
                scale = 1.05F;
            } else {
                scale = 1.0F;
            }
            AppUtils.animateProperty(this.view, "scaleX", new float[]{scale}, 150L);
            AppUtils.animateProperty(this.view, "scaleY", new float[]{scale}, 150L);
        }
    }

        /**
         * A null view is rejected with an exception.
         */
        public FocusScaleListener(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            this.view = view;
        }
    }
}

/*
 * Connects a SettingActivity to the widgets of its inflated layout and routes their events back
 * into it. The constructor looks up each widget by resource id, stores it in the matching field of
 * the target, and, for most of them, attaches a listener that forwards to one of three shared
 * handlers: onChecked for every switch, OnItemSelected for every spinner, and onClickView for the
 * format entry. Each widget that receives a listener is also kept in a private field here, so that
 * unbind can detach that listener later. unbind clears every target field and every listener, and
 * can run only once per binding.
 */
package cn.renrimex.fisheye.setting;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.renrimex.fisheye.VGStar.R;
import cn.renrimex.fisheye.base.BaseViewActivity_ViewBinding;

/**
 * T is bounded by SettingActivity so the constructor can assign its fields and call its handlers
 * directly. Every field and handler used below must therefore stay non-private in that class,
 * which works because both classes share a package.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> extends BaseViewActivity_ViewBinding<T> {
  /**
   * These hold the widgets that were given listeners, and exist only so unbind can remove those
   * listeners. They are typed as plain View and cast back to CompoundButton or AdapterView at that
   * point.
   */
  private View viewSwitchHardware;

  private View viewSwitchPreviewHd;

  private View viewSwitchFisheyeMode;

  private View viewSpBitrate;

  private View viewSpAecomp;

  private View viewSpFlip;

  private View viewSwitchShowTime;

  private View viewSwitchAudioMute;

  private View viewSwitchPlayWelcome;

  private View viewSwitchRemoteRecord;

  private View viewSpFileDuration;

  private View viewSpRemoteRecordChannel;

  private View viewSpRemoteRecordMode;

  private View viewSwitchRemoteRecordAudio;

  private View viewSpImpactSensitivity;

  private View viewFormatSdcard;

  /**
   * The order of the blocks below does not matter, because each lookup and listener is independent
   * of the others. Every id must be reachable from source.
   */
  public SettingActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // findRequiredViewAsType fails at once with the quoted field name if the id is absent or the
    // view has another type. A layout edit that drops or retypes a widget therefore shows up at
    // bind time, not later as a null field.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'tvVersion'", TextView.class);
    // One temporary is reused for each widget that also needs a listener: it is looked up untyped,
    // cast for the target field, saved for unbind, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.switch_hardware, "field 'switchHardware' and method 'onChecked'");
    target.switchHardware = Utils.castView(view, R.id.switch_hardware, "field 'switchHardware'", SwitchCompat.class);
    viewSwitchHardware = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All switches share onChecked, so the handler must tell them apart by buttonView and each
        // switch needs its own id. Android also calls this listener when setChecked is used from
        // code, not only on user taps.
        target.onChecked(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_preview_hd, "field 'switchPreviewHD' and method 'onChecked'");
    target.switchPreviewHD = Utils.castView(view, R.id.switch_preview_hd, "field 'switchPreviewHD'", SwitchCompat.class);
    viewSwitchPreviewHd = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onChecked(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_fisheye_mode, "field 'switchFisheyeMode' and method 'onChecked'");
    target.switchFisheyeMode = Utils.castView(view, R.id.switch_fisheye_mode, "field 'switchFisheyeMode'", SwitchCompat.class);
    viewSwitchFisheyeMode = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onChecked(buttonView, isChecked);
      }
    });
    // editBitrate only gets a field. No listener is attached, so edits to it raise no event
    // through this binding and unbind has nothing to detach for it.
    target.editBitrate = Utils.findRequiredViewAsType(source, R.id.edit_bitrate, "field 'editBitrate'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sp_bitrate, "field 'spBitrate' and method 'OnItemSelected'");
    target.spBitrate = Utils.castView(view, R.id.sp_bitrate, "field 'spBitrate'", AppCompatSpinner.class);
    viewSpBitrate = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the spinner and the position are passed on, and the row view and id are dropped, so
        // OnItemSelected must identify the spinner from parent and map the position to a value
        // itself. A Spinner also reports its initial selection after layout and any setSelection
        // made from code.
        target.OnItemSelected(parent, position);
      }

      // A cleared selection is ignored, so the handler only ever hears about a chosen position.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_aecomp, "field 'spAecomp' and method 'OnItemSelected'");
    target.spAecomp = Utils.castView(view, R.id.sp_aecomp, "field 'spAecomp'", AppCompatSpinner.class);
    viewSpAecomp = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_flip, "field 'spFlip' and method 'OnItemSelected'");
    target.spFlip = Utils.castView(view, R.id.sp_flip, "field 'spFlip'", AppCompatSpinner.class);
    viewSpFlip = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // This switch follows the same pattern as the ones above, so it also reaches onChecked and
    // must be told apart there by its view.
    view = Utils.findRequiredView(source, R.id.switch_show_time, "field 'switchTime' and method 'onChecked'");
    target.switchTime = Utils.castView(view, R.id.switch_show_time, "field 'switchTime'", SwitchCompat.class);
    viewSwitchShowTime = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onChecked(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_audio_mute, "field 'switchAudioMute' and method 'onChecked'");
    target.switchAudioMute = Utils.castView(view, R.id.switch_audio_mute, "field 'switchAudioMute'", SwitchCompat.class);
    viewSwitchAudioMute = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onChecked(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_play_welcome, "field 'switchPlayWelcome' and method 'onChecked'");
    target.switchPlayWelcome = Utils.castView(view, R.id.switch_play_welcome, "field 'switchPlayWelcome'", SwitchCompat.class);
    viewSwitchPlayWelcome = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onChecked(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_remote_record, "field 'switchRemoteRecord' and method 'onChecked'");
    target.switchRemoteRecord = Utils.castView(view, R.id.switch_remote_record, "field 'switchRemoteRecord'", SwitchCompat.class);
    viewSwitchRemoteRecord = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onChecked(buttonView, isChecked);
      }
    });
    // Like the other spinners, the duration spinner reports only its position, so the handler has
    // to turn the index into a duration.
    view = Utils.findRequiredView(source, R.id.sp_remote_record_file_duration, "field 'spFileDuration' and method 'OnItemSelected'");
    target.spFileDuration = Utils.castView(view, R.id.sp_remote_record_file_duration, "field 'spFileDuration'", AppCompatSpinner.class);
    viewSpFileDuration = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_remote_record_channel, "field 'spRemoteRecordChannel' and method 'OnItemSelected'");
    target.spRemoteRecordChannel = Utils.castView(view, R.id.sp_remote_record_channel, "field 'spRemoteRecordChannel'", AppCompatSpinner.class);
    viewSpRemoteRecordChannel = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_remote_record_mode, "field 'spRemoteRecordMode' and method 'OnItemSelected'");
    target.spRemoteRecordMode = Utils.castView(view, R.id.sp_remote_record_mode, "field 'spRemoteRecordMode'", AppCompatSpinner.class);
    viewSpRemoteRecordMode = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_remote_record_audio, "field 'switchRemoteRecordAudio' and method 'onChecked'");
    target.switchRemoteRecordAudio = Utils.castView(view, R.id.switch_remote_record_audio, "field 'switchRemoteRecordAudio'", SwitchCompat.class);
    viewSwitchRemoteRecordAudio = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onChecked(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sp_impact_sensitivity, "field 'spImpactSensitivity' and method 'OnItemSelected'");
    target.spImpactSensitivity = Utils.castView(view, R.id.sp_impact_sensitivity, "field 'spImpactSensitivity'", AppCompatSpinner.class);
    viewSpImpactSensitivity = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemSelected(parent, position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // The format entry is a TextView used as a button. It is the only widget here with a click
    // listener and not a change or selection listener.
    view = Utils.findRequiredView(source, R.id.format_sdcard, "field 'tvFormatSdcard' and method 'onClickView'");
    target.tvFormatSdcard = Utils.castView(view, R.id.format_sdcard, "field 'tvFormatSdcard'", TextView.class);
    viewFormatSdcard = view;
    // DebouncingOnClickListener ignores clicks on any debounced view until a runnable posted after
    // the first click has run. A fast double tap on the format entry therefore reaches onClickView
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickView(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied into a local before super.unbind(), so this method keeps its reference
    // whatever the superclass does with its own target field.
    T target = this.target;
    super.unbind();

    // Once these fields are cleared, the activity no longer holds the view tree, and any of its
    // code that reads these fields afterwards sees null.
    target.tvVersion = null;
    target.switchHardware = null;
    target.switchPreviewHD = null;
    target.switchFisheyeMode = null;
    target.editBitrate = null;
    target.spBitrate = null;
    target.spAecomp = null;
    target.spFlip = null;
    target.switchTime = null;
    target.switchAudioMute = null;
    target.switchPlayWelcome = null;
    target.switchRemoteRecord = null;
    target.spFileDuration = null;
    target.spRemoteRecordChannel = null;
    target.spRemoteRecordMode = null;
    target.switchRemoteRecordAudio = null;
    target.spImpactSensitivity = null;
    target.tvFormatSdcard = null;

    ((CompoundButton) viewSwitchHardware).setOnCheckedChangeListener(null);
    // Each listener is removed before its view reference is dropped, so that late change or
    // selection events cannot reach a target whose fields are now null.
    viewSwitchHardware = null;
    ((CompoundButton) viewSwitchPreviewHd).setOnCheckedChangeListener(null);
    viewSwitchPreviewHd = null;
    ((CompoundButton) viewSwitchFisheyeMode).setOnCheckedChangeListener(null);
    viewSwitchFisheyeMode = null;
    ((AdapterView<?>) viewSpBitrate).setOnItemSelectedListener(null);
    viewSpBitrate = null;
    ((AdapterView<?>) viewSpAecomp).setOnItemSelectedListener(null);
    viewSpAecomp = null;
    ((AdapterView<?>) viewSpFlip).setOnItemSelectedListener(null);
    viewSpFlip = null;
    ((CompoundButton) viewSwitchShowTime).setOnCheckedChangeListener(null);
    viewSwitchShowTime = null;
    ((CompoundButton) viewSwitchAudioMute).setOnCheckedChangeListener(null);
    viewSwitchAudioMute = null;
    ((CompoundButton) viewSwitchPlayWelcome).setOnCheckedChangeListener(null);
    viewSwitchPlayWelcome = null;
    ((CompoundButton) viewSwitchRemoteRecord).setOnCheckedChangeListener(null);
    viewSwitchRemoteRecord = null;
    ((AdapterView<?>) viewSpFileDuration).setOnItemSelectedListener(null);
    viewSpFileDuration = null;
    ((AdapterView<?>) viewSpRemoteRecordChannel).setOnItemSelectedListener(null);
    viewSpRemoteRecordChannel = null;
    ((AdapterView<?>) viewSpRemoteRecordMode).setOnItemSelectedListener(null);
    viewSpRemoteRecordMode = null;
    ((CompoundButton) viewSwitchRemoteRecordAudio).setOnCheckedChangeListener(null);
    viewSwitchRemoteRecordAudio = null;
    ((AdapterView<?>) viewSpImpactSensitivity).setOnItemSelectedListener(null);
    viewSpImpactSensitivity = null;
    // The click listener is removed the same way. No cast is needed, because setOnClickListener is
    // defined on View itself.
    viewFormatSdcard.setOnClickListener(null);
    viewFormatSdcard = null;
  }
}

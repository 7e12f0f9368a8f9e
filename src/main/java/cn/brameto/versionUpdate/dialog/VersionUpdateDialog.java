package cn.brameto.versionUpdate.dialog;

import android.app.Dialog;

public class VersionUpdateDialog extends Dialog {
}

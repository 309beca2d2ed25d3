package com.beltato.supersdk.dialog;

import com.beltato.supersdk.base.BaseDialog;

// TODO(update flow): views and actions.
public class UpdateLoadingDialog extends BaseDialog {
}

package com.zalrilix.v2.view;

/**
 * 说明：选择日期的对话框，同 SelectDateAct（DATA 进，DATE 出）
 */
public class SelectDateDialog extends SelectDateAct {
}

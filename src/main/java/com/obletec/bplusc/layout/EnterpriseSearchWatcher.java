/*
 * Filters LoginActivity's enterprise list as the user types. Each change resets input state and
 * stores the text in activity.searchText. It then collects into matchedEnterprises every entry of
 * allEnterprises whose code starts with that text. A non-empty result replaces enterpriseAdapter
 * with a highlighting adapter over the matches. An empty result shows noResultTip and rebinds the
 * existing adapter. searchMode decides how invalid or empty input is treated.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.bplusc.presenter.model.EnterpriseInfo;
import com.obletec.bplusc.util.InputValidator;
import com.evnoto.client.R;

/**
 *  响应EditText文本变化的监听器类
 */
final class EnterpriseSearchWatcher implements TextWatcher {
    final LoginActivity activity;

    EnterpriseSearchWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before,
            int count) {
        activity.resetInputState();

        // searchText is set before any check, so even ignored input changes what the adapter
        // highlights.
        activity.searchText = text.toString();

        // 模式1下输入不合法时不做处理
        if (activity.searchMode == 1
            && !InputValidator.isValidInput(activity.searchText)) {
            return;
        } else {
            if (activity.searchText != null) {
                if ("".equals(activity.searchText)) {
                    // 设置输入框背景
                    if (activity.searchMode == 1) {
                        activity.enterpriseEdit.setBackground(activity.getResources().getDrawable(R.drawable.select_school_edittext_background));
                        return;
                    } else if (activity.searchMode == 2) {
                        activity.enterpriseEdit.setBackground(activity.getResources().getDrawable(R.drawable.select_school_edittext_background));
                        activity.resultTip.setVisibility(View.VISIBLE);
                        activity.noResultTip.setVisibility(View.GONE);
                    }
                } else {
                    // 重置输入框背景
                    activity.enterpriseEdit.setBackgroundResource(0);
                }

                // The list is cleared and refilled in place, so an adapter built over
                // matchedEnterprises earlier sees the new contents too.
                activity.matchedEnterprises.clear();

                for (int index = 0; index < activity.allEnterprises.size(); index++) {
                    // indexOf(...) == 0 is a case-sensitive prefix test. For example, "10" matches
                    // "1024" but not "2101".
                    if (((EnterpriseInfo) activity.allEnterprises.get(index))
                            .getEnterpriseCode().indexOf(activity.searchText) == 0) {
                        activity.matchedEnterprises.add(activity.allEnterprises.get(index));
                    }
                }

                // No match re-sets the current adapter so the list view sees the emptied list.
                if (activity.matchedEnterprises.size() == 0) {
                    activity.resultTip.setVisibility(View.GONE);
                    activity.noResultTip.setVisibility(View.VISIBLE);
                    activity.enterpriseList.setAdapter(activity.enterpriseAdapter);
                    return;
                } else {
                    // 更新学校列表
                    activity.resultTip.setVisibility(View.VISIBLE);
                    activity.noResultTip.setVisibility(View.GONE);

                    // A new adapter is built on each keystroke that finds matches. Its
                    // highlightMode is 1 so the typed prefix is coloured.
                    activity.enterpriseAdapter = new EnterpriseListAdapter(activity,
                        activity.context, activity.matchedEnterprises);
                    activity.enterpriseAdapter.highlightMode = 1;
                }
            }
            // This line is reached after a match, or for empty input in a mode other than 1.
            activity.enterpriseList.setAdapter(activity.enterpriseAdapter);
        }
    } // end of onTextChanged
}

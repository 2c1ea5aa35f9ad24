/*
 * Lets the multi-phone controller drive its screen: restore rows, add a first empty row, reach the
 * application and open confirmation.
 */
package ru.torteza.pay.gui.pay.mobileV2;

import java.util.Map;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.gui.IBaseView;

public interface IMultiMobileProviderView extends IBaseView {

	public void fillView(Map<String, String> payments);

	public void initView();

	public BaseApplication getBaseApplication();

	public void openConfirmScreen(MobilePayments mobilePayments);

}

package ru.torteza.pay.gui.encashment;

import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.db.Store;
import ru.torteza.pay.gui.encashment.add.AddEncashmentActivity;
import ru.torteza.pay.gui.encashment.add.AddEncashmentFragment;
import ru.torteza.pay.gui.encashment.pin.PinEncashmentActivity;
import ru.torteza.pay.gui.encashment.pin.PinEncashmentController;
import ru.torteza.pay.gui.encashment.pin.PinEncashmentFragment;
import ru.torteza.pay.util.FragmentUtilsV2;

import slat.model.References;

/**
 * Controller для View связанной с инкассациями Зависимость от класса View
 * заменяется на зависимость его от интерфейса {@link IEncashmentView}
 */
public class EncashmentController {

    @Inject
    Store store;

    private IEncashmentView view;



    /**
     * Injection happens in the constructor, so store is set before updateView can be called.
     */
    public EncashmentController(IEncashmentView view) {
        this.view = view;

        BaseApplication.getComponentManager().inject(this);
    }

    /**
     * Обновляет View
     */
    public void updateView(int timePosition) {
        // timePosition is the index chosen in the period list. The store selects the encashments
        // for that period.
        List<EncashmentItem> cashItems = store.selectAllEncashments(timePosition);
        view.updateView(cashItems);
    }

    /**
     * Открываем следующую View связанную с инкассациями
     */
    public void openNextView() {
        // Opens the add-encashment screen on the back stack of the view's activity; a dealer with an
        // encashment PIN in the references is asked for it first.
        References references = view.getBaseFragmentActivity().getBaseApplication().getReferences();
        if (references != null && references.getDealer() != null && references.getDealer().getProperties() != null
                && references.getDealer().getProperties().get(PinEncashmentController.PIN_ENCASH_PIN_TAG) != null) {
            FragmentUtilsV2.openNextViewUseStack(view.getBaseFragmentActivity(), PinEncashmentActivity.class,
                    PinEncashmentFragment.newInstace());
            return;
        }
        FragmentUtilsV2.openNextViewUseStack(view.getBaseFragmentActivity(), AddEncashmentActivity.class,
                new AddEncashmentFragment());
    }

}

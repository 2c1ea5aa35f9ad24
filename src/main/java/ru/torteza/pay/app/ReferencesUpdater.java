/*
 * Merges reference data from the server into the application's cached References and publishes the
 * result back to the application. The update asks only for changes newer than the cached
 * maxVersion and replaces each section the server sends, keeping the rest.
 */
package ru.torteza.pay.app;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ru.torteza.pay.srv.Connector;
import ru.torteza.pay.srv.ConnectorException;

import slat.model.Currency;
import slat.model.MenuItem;
import slat.model.References;
import slat.model.Response;

public class ReferencesUpdater {
	private BaseApplication context;
	private Connector connector;

	public ReferencesUpdater(BaseApplication context, Connector connector) {
		this.context = context;
		this.connector = connector;
	}

	/**
	 * Example: if the cache has version 5 and the server answers with version 7 holding only a
	 * menu, the menu is replaced, the other sections are kept, the version becomes 7, and a
	 * menu-update broadcast is sent.
	 */
	public void updateReferences() {
		try {

			References references = context.getReferences();
			if (references == null) {
				// With no cached references, the request starts from an empty object and its
				// maxVersion.
				references = new References();
			}

			Response<References> res = connector.getReferences(references
					.getMaxVersion());

			// A result of 0 means success; any other result, a null response, or a returned
			// version of 0 changes nothing.
			if (res != null && res.getResult() == 0) {
				References refs = res.getData();
				if (refs != null && refs.getMaxVersion() != 0) {

					if (refs.getCurrencies() != null) {
						references.setCurrencies(refs.getCurrencies());
						Logger.i("\nCurrency:");
						for (Currency c : refs.getCurrencies()) {
							Logger.i(c.toString());
						}
					}

					if (refs.getDealer() != null) {
						references.setDealer(refs.getDealer());
						Logger.i("Dealer info: " + refs.getDealer());
					}

					if (refs.getPoint() != null) {
						references.setPoint(refs.getPoint());
						Logger.i("Point info: " + refs.getPoint());
					}

					if (refs.getPaymentSourceses() != null) {
						references.setPaymentSourceses(refs
								.getPaymentSourceses());
						Logger.i("Payment sources: "
								+ refs.getPaymentSourceses());
					}

					if (refs.getMenu() != null) {
						references.setMenu(refs.getMenu());
						Logger.i("\nMenu:");
						// When a menu is present, its group and item list must be non-null, or
						// this loop throws.
						for (MenuItem m : refs.getMenu().getGroup()
								.getMenuItems()) {
							Logger.i(m.toString());
						}
						// Sent only when the menu changed, asking local receivers to clear and
						// rebuild their menu.
						Intent intent = new Intent(
								"action_update_menu");
						intent.putExtra("is_need_clear", true);
						LocalBroadcastManager.getInstance(context).sendBroadcast(
								intent);
					}
					
					references.setMaxVersion(refs.getMaxVersion());
					Logger.i("References. Point: " + refs.getPoint());
					Logger.i("References. Dealer: " + refs.getDealer());
					// The merged object is stored before updateReferences() is called on the
					// application.
					context.setReferences(references);
					context.updateReferences();
				}
			}
		} catch (ConnectorException e) {
			// Only ConnectorException is caught and logged, and the cached references stay as they
			// were.
			Logger.e("Update references error", e);
		}
	}
}

package ru.torteza.pay.gui.pay.adv;

import javax.inject.Inject;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.advanced.actions.request.RequestData;
import ru.torteza.input.model.advanced.actions.request.Response;
import ru.torteza.input.model.advanced.actions.request.ServerConnector;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.srv.Connector;

import slat.model.msg.MsgUtils;

/**
 * Sends a scenario's server requests through the app's connector (op "advanced"). A server
 * result other than 0 is thrown, with its message.
 */
public class AdvConnector implements ServerConnector {

    @Inject
    Connector connector;

    public AdvConnector() {
        BaseApplication.getComponentManager().inject(this);
    }

    @Override
    public Response<Data> request(RequestData requestData) throws Exception {
        slat.model.Response<Response<Data>> res = connector.request(requestData);
        if (res.getResult() != 0) {
            throw new IllegalStateException(MsgUtils.getMessage(res.getResult()));
        }
        return res.getData();
    }
}

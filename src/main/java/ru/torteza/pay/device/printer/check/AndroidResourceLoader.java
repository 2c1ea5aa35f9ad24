package ru.torteza.pay.device.printer.check;

import android.content.Context;

import org.apache.commons.collections.ExtendedProperties;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.Resource;
import org.apache.velocity.runtime.resource.loader.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ru.torteza.pay.update.UpdateManager;

/**
 * Velocity loader of check templates: a file under the update directory wins, else the copy
 * bundled in the app's assets (the layout the updater keeps). The app context is given by the
 * printer manager before templates are used.
 */
public class AndroidResourceLoader extends ResourceLoader {

    private static volatile Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    @Override
    public void init(ExtendedProperties configuration) {
    }

    @Override
    public InputStream getResourceStream(String name) throws ResourceNotFoundException {
        Context ctx = context;
        if (ctx == null) {
            throw new ResourceNotFoundException("No context to load " + name);
        }
        try {
            File file = updateFile(ctx, name);
            return file.isFile() ? new FileInputStream(file) : ctx.getAssets().open(name);
        } catch (IOException e) {
            throw new ResourceNotFoundException("Template " + name + " not found");
        }
    }

    @Override
    public boolean isSourceModified(Resource resource) {
        return getLastModified(resource) != resource.getLastModified();
    }

    @Override
    public long getLastModified(Resource resource) {
        Context ctx = context;
        return ctx == null ? 0 : updateFile(ctx, resource.getName()).lastModified();
    }

    private static File updateFile(Context ctx, String name) {
        return new File(UpdateManager.getUpdateDirectory(ctx), name);
    }
}

/*
 * Ends the ViewPump interceptor chain by creating the view itself instead of calling proceed. It
 * passes the request's parent, name, context and attributes to the request's fallback view creator
 * and wraps the outcome in an InflateResult named after the created view's actual class.
 */
package app.interceptor;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import io.github.inflationx.viewpump.Interceptor;
import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;

public final class ViewInflatingInterceptor implements Interceptor {
    @Override
    public InflateResult intercept(Interceptor.Chain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        InflateRequest request = chain.request();

        View view = request
                .fallbackViewCreator()
                .onCreateView(
                        request.parent(),
                        request.name(),
                        request.context(),
                        request.attrs());

        // fall back to the requested name when no view was created
        return new InflateResult(view, view != null ? view.getClass().getName() : request.name(), request.context(), request.attrs());
    }
}

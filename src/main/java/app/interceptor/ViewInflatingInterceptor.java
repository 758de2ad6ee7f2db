package app.interceptor;

import android.view.View;

import d4.Intrinsics;
import x3.Interceptor;
import x3.Request;
import x3.Response;

public final class ViewInflatingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request request = chain.request();

        View view = request
                .viewCreator()
                .onCreateView(
                        request.parent(),
                        request.name(),
                        request.context(),
                        request.attrs());

        // fall back to the requested name when no view was created
        return new Response(view, view != null ? view.getClass().getName() : request.name(), request.context(), request.attrs());
    }
}

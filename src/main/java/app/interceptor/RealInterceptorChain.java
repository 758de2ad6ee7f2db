package app.interceptor;

import d4.Intrinsics;
import x3.Interceptor;
import x3.Request;
import x3.Response;

import java.util.List;

public final class RealInterceptorChain implements Interceptor.Chain
{
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;

    public RealInterceptorChain(final List<? extends Interceptor> interceptors, final int index, final Request request)
    {
        Intrinsics.checkParameterIsNotNull(interceptors, "interceptors");
        Intrinsics.checkParameterIsNotNull(request, "request");

        this.interceptors = (List<Interceptor>) interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public Request request()
    {
        return this.request;
    }

    @Override
    public Response proceed(final Request request)
    {
        Intrinsics.checkParameterIsNotNull(request, "request");

        if (index >= interceptors.size())
        {
            throw new AssertionError("no interceptors added to the chain");
        }
        else
        {
            // hand the request to the current interceptor with a chain pointing at the next one
            RealInterceptorChain chain = new RealInterceptorChain(this.interceptors, index + 1, request);
            Interceptor interceptor = this.interceptors.get(index);
            return interceptor.intercept(chain);
        }
    }
}

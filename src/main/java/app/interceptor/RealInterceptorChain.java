/*
 * Runs a list of ViewPump interceptors in order for one inflate request. Each proceed call builds
 * a new chain one step further along and gives it to the interceptor at the current index, so with
 * interceptors [A, B] starting at index 0, A gets a chain at 1, and if A proceeds, B gets a chain
 * at 2. Calling proceed on a chain past the end throws AssertionError, so the last interceptor
 * must return a result itself.
 */
package app.interceptor;

import kotlin.jvm.internal.Intrinsics;
import io.github.inflationx.viewpump.Interceptor;
import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;

import java.util.List;

public final class RealInterceptorChain implements Interceptor.Chain
{
    private final List<Interceptor> interceptors;
    private final int index;
    private final InflateRequest request;

    public RealInterceptorChain(final List<? extends Interceptor> interceptors, final int index, final InflateRequest request)
    {
        Intrinsics.checkParameterIsNotNull(interceptors, "interceptors");
        Intrinsics.checkParameterIsNotNull(request, "request");

        this.interceptors = (List<Interceptor>) interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public InflateRequest request()
    {
        return this.request;
    }

    @Override
    public InflateResult proceed(final InflateRequest request)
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

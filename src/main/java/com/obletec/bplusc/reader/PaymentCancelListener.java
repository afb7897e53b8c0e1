package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancellable;

/**
 * Holds the BindPaymentNumber that created it. A cancel makes that owner drop later responses.
 */
final class PaymentCancelListener implements Cancellable
{
    final BindPaymentNumber owner;
    
    PaymentCancelListener(BindPaymentNumber bindPaymentNumber)
    {
        this.owner = bindPaymentNumber;
    }

    public final void cancel()
    {
        // From now on the owner ignores the responses of the cancelled requests.
        this.owner.errorHandled = true;
    }
}

package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancellable;

/**
 * Holds the BindPaymentNumber that created it. A cancel is forwarded to that owner.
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
        // The work is done by the owner, through access$8000.
        BindPaymentNumber.access$8000(this.owner);
    }
}

package vn.belretro.app360.sdk.payment;

import vn.belretro.app360.sdk.payment.data.Transaction;

/**
 * Posted to the request's Handler. It reaches the listener through the task's request, so onFinish
 * runs on the thread that built the StatusRequest.
 */
class StatusFinishTask implements Runnable {

// --Fields--------------------------------------------------------------------

    final StatusRequestTask task;
    final Transaction transaction;

// --Constructors--------------------------------------------------------------

    StatusFinishTask(StatusRequestTask task, Transaction transaction) {
        this.task = task;
        this.transaction = transaction;
    }

// --Methods-------------------------------------------------------------------

    @Override
    public void run() {
        task.request.listener.onFinish(transaction);
    }
}

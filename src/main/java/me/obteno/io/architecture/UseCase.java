package me.obteno.io.architecture;

/**
 * A use case: executeUseCase(request) does the work and answers through the callback set on it.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> {
    private UseCaseCallback<P> useCaseCallback;

    public abstract void executeUseCase(Q requestValues);

    public UseCaseCallback<P> getUseCaseCallback() {
        return useCaseCallback;
    }

    public void setUseCaseCallback(UseCaseCallback<P> useCaseCallback) {
        this.useCaseCallback = useCaseCallback;
    }

    public interface RequestValues {
    }

    public interface ResponseValue {
    }

    public interface UseCaseCallback<R> {
        void onSuccess(R response);

        void onError(String message);
    }
}

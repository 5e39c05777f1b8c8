/*
 * Holds a current value readable directly or watched as an RxJava stream that replays the latest
 * value to each new subscriber. setValue stores and emits under one lock, so reads and emissions
 * stay in step.
 */
package co.alnoto.state;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;

public class BehaviorValue<T> {

  private T value;

  private final SerializedSubject<T, T> subject;

  public BehaviorValue(T defaultValue) {
    this.value = defaultValue;
    this.subject = new SerializedSubject<>(BehaviorSubject.create(defaultValue));
  }

  public synchronized void setValue(T value) {
    this.value = value;
    this.subject.onNext(this.value);
  }

  public synchronized T getValue() {
    return value;
  }

  public Observable<T> asObservable() {
    return subject.asObservable();
  }
}

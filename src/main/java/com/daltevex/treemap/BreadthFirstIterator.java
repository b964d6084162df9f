package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * {@linkplain java.util.Iterator Iterator} that iterates in a breadth-first order over a
 * {@link TreeMapModel tree structure}.
 */
class BreadthFirstIterator<T> implements Iterator<T> {


  private final TreeMapModel<T> model;

  private final Queue<Iterator<T>> queue;



  /**
   * Initializes the iterator.
   *
   * @param model Tree data structure instance.
   * @param root  Client object that is the root node of the subtree to iterate.
   */
  public BreadthFirstIterator(final TreeMapModel<T> model, final T root) {
    this.model = model;

    final List list = new ArrayList(1);
    list.add(root);
    queue = new Queue<Iterator<T>>();
    queue.enqueue(list.iterator());
  }

  /**
   * Returns <code>true</code> if the iteration has more elements.
   *
   * @see java.util.Iterator#hasNext()
   */
  @Override
  public boolean hasNext() {
    return !queue.isEmpty() && queue.firstObject().hasNext();
  }

  /**
   * Returns the next element in the iteration.
   *
   * @see java.util.Iterator#next()
   */
  @Override
  public T next() {
    final Iterator<T> iterator = queue.firstObject();
    T result = iterator.next();
    final Iterator<T> childrenIter = model.getChildren(result).iterator();

    if (!iterator.hasNext()) {
      //   There are no more children at this level, so remove this element (level) from the
      // queue and
      // go on to the next level.
      queue.dequeue();
    }
    if (childrenIter.hasNext()) {
      queue.enqueue(childrenIter);
    }
    return result;
  }

  /**
   * Unsupported operation.
   *
   * @see java.util.Iterator#remove()
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }


  /**
   * Queue (FIFO) data structure.
   *
   * @param <O> Element type
   */
  final class Queue<O> {

    /**
     * Head of the linked list.
     */
    QNode<O> head;

    /**
     * Tail of the linked list.
     */
    QNode<O> tail;


    /**
     * Add an element to the queue.
     *
     * @param object New object to add to the end of the queue.
     */
    public void enqueue(final O object) {
      if (head == null) {
        head = tail = new QNode<O>(object, null);
      } else {
        tail._next = new QNode<O>(object, null);
        tail = tail._next;
      }
    }

    /**
     * Removes the element at the head of the queue.
     *
     * @return The element at the head of the queue.
     * @throws NoSuchElementException if there are no more elements.
     */
    public O dequeue() {
      if (head == null) {
        throw new NoSuchElementException("No more elements");
      } else {
        final O result = head._object;
        final QNode<O> preHead = head;
        head = head._next;
        if (head == null) {
          tail = null;
        } else {
          preHead._next = null;
        }
        return result;
      }
    }

    public O firstObject() {
      if (head == null) {
        throw new NoSuchElementException("No more elements");
      } else {
        return head._object;
      }
    }

    public boolean isEmpty() {
      return head == null;
    }
  }

  /**
   * Element of the queue implemented with a linked list.
   *
   * @param <O> Element type
   */
  final class QNode<O> {

    public final O _object;

    public QNode<O> _next;


    /**
     * Initializes the queue element.
     *
     * @param object Element of the queue
     * @param next   Next element of the queue. May be null.
     */
    public QNode(final O object, final QNode<O> next) {
      _object = object;
      _next = next;
    }
  }
}

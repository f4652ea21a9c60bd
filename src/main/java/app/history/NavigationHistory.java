package app.history;

import java.util.ArrayList;

/**
 * Verwaltet einen Verlauf mit einfacher Back- und Forwardnavigation.
 * Neben dem aktuellen Eintrag gibt es einen Back- und einen Forward-Stack,
 * die jeweils hoechstens MAX_SIZE Eintraege halten.
 * Mit den Methoden goBack und goForward kann in der Historie navigiert
 * werden, navigateTo setzt einen neuen aktuellen Eintrag.
 */
public class NavigationHistory {
	private static final int MAX_SIZE = 30;

	private HistoryEntry current;

	private ArrayList<HistoryEntry> backStack;
	private ArrayList<HistoryEntry> forwardStack;

	public NavigationHistory(HistoryEntry start) {
		this.current = start;
		initStacks();
	}
	/**
	 * Wenn die Laenge des Stacks an die Grenze MAX_SIZE reicht, wird der aelteste
	 * Eintrag entfernt, damit Platz fuer einen neuen Eintrag ist.
	 * @param stack Ein ArrayList-Stack, welcher gekuerzt werden kann
	 */
	private void trimOldest(ArrayList<HistoryEntry> stack) {
		// The top of the stack is at the end, so index 0 is the oldest entry. Trimming before each
		// add keeps the size at most 30.
		if (stack.size() >= MAX_SIZE) {
			stack.remove(0);
		}
	}

	private void initStacks() {
		this.backStack = new ArrayList<>(MAX_SIZE);
		this.forwardStack = new ArrayList<>(MAX_SIZE);
	}

	/**
	 * Entfernt den obersten Eintrag des Stacks und gibt diesen zurueck
	 * @param stack Der Stack aus dem der oberste Eintrag entfernt werden soll
	 * @return obersten Eintrag des Stacks oder null, wenn der Stack leer ist
	 */
	private HistoryEntry popLast(ArrayList<HistoryEntry> stack) {
		// An empty stack gives null, which goBack and goForward treat as "nothing to do".
		HistoryEntry last = null;
		if (stack.size() > 0) {
			int lastIndex = stack.size() - 1;
			last = stack.get(lastIndex);
			stack.remove(lastIndex);
		}
		return last;
	}

	/**
	 * Fuegt den aktuellen Eintrag oben auf den uebergebenen stack. Ggf. muss dazu der
	 * aelteste Eintrag entfernt werden
	 * @param stack Der Stack, auf den der aktuelle Eintrag gelegt wird
	 */
	private void pushCurrentOnto(ArrayList<HistoryEntry> stack) {
		trimOldest(stack);
		stack.add(peekCurrent()); // peek holen um dann zu append
	}

	/**
	 * Gibt nur den aktuellen Eintrag zurueck.
	 * Achtung: Die History bleibt unveraendert.
	 * @return Aktueller Eintrag
	 */
	public HistoryEntry peekCurrent() {
		return this.current;
	}

	/**
	 * Liefere den aktuellen Eintrag der Navihistory.
	 * @return Aktueller Eintrag
	 */
	public HistoryEntry getCurrent() {
		return this.current;
	}

	/**
	 * Navigiere zum uebergebenen Eintrag
	 * Dabei wird immer zuerst der aktuelle Eintrag auf den Back-Stack gelegt,
	 * danach wird der uebergebene Eintrag zum aktuellen erklaert.
	 * Navigiert man auf einen neuen Ast, wird also der Forward-Stack geloescht.
	 * Er bleibt jedoch erhalten, wenn mit goBack auf einen Eintrag des Backstacks navigiert wird
	 * @param entry Der Eintrag, welcher als aktueller gesetzt werden soll
	 */
	public void navigateTo(HistoryEntry entry) {
		// The current entry is pushed even if it equals the new entry. Any new branch discards all
		// forward entries.
		pushCurrentOnto(this.backStack);
		this.forwardStack.clear();
		// There is no null check here, unlike setCurrent, so a null entry becomes current.
		this.current = entry;
	}

	/**
	 * Liefert die Menge der Elemente auf dem BackStack
	 * @return BackStack-Groesse
	 */
	public int getBackCount() {
		return this.backStack.size();
	}
	public int getForwardCount() {
		return this.forwardStack.size();
	}

	/**
	 * With an empty forward stack, nothing changes.
	 */
	public void goForward() {
		HistoryEntry last = popLast(this.forwardStack);
		if (last != null) {
			pushCurrentOnto(this.backStack); // current auf den Back-Stack
			setCurrent(
				last
			);// Eintrag vom Forward-Stack wird aktuell
		}
	}

	/**
	 * A null value is ignored and the current entry stays unchanged.
	 */
	public void setCurrent(HistoryEntry current) {
		if (current != null)
			this.current = current;
	}

	/**
	 * 1. Wert aus backstack holen
	 * -> wenn es einen Wert gibt dann
	 * 1.1 aktuellen entry auf forwardstack schieben
	 * 1.2 dazu wird vorher geprueft ob die Laenge dies erlaubt
	 * 2. setze den wert aus dem backstack als aktuell
	 */
	public void goBack() {
		// The entry is popped first, so a full back stack is never trimmed by this move. Current
		// then goes onto the forward stack, which drops its oldest entry if it already holds 30.
		HistoryEntry last = popLast(this.backStack);
		if (last != null) {
			pushCurrentOnto(this.forwardStack);
			setCurrent(
				last
			);// letzter wert aus dem backStack wird aktuell
			}
		}
	}

// 神経衰弱 (pair matching): 16 cards face down, 8 pairs of numbers. A tap turns a card; two that
// match stay up, two that differ turn back after a pause. #text counts the tries.
(function () {
  var board = document.getElementById('board'), text = document.getElementById('text');
  var COLORS = ['#c62828', '#ad1457', '#6a1b9a', '#1565c0', '#00838f', '#2e7d32', '#ef6c00', '#4e342e'];
  var values, cards, open, tries, pairs, busy;

  function show() {
    text.textContent = pairs === 8 ? 'クリア！ ' + tries + '回（タップでもう一度）' : tries + '回';
  }

  function turn(i, up) {
    cards[i].className = up ? 'card up' : 'card';
    cards[i].textContent = up ? values[i] : '';
    cards[i].style.color = up ? COLORS[values[i] - 1] : '';
  }

  function tap(i) {
    if (pairs === 8) return deal();
    if (busy || open.indexOf(i) >= 0 || cards[i].className === 'card done') return;
    turn(i, true);
    open.push(i);
    if (open.length < 2) return;
    tries++;
    var a = open[0], b = open[1];
    if (values[a] === values[b]) {
      cards[a].className = cards[b].className = 'card done';
      pairs++;
      open = [];
    } else {
      busy = true;
      setTimeout(function () {
        turn(a, false);
        turn(b, false);
        open = [];
        busy = false;
      }, 800);
    }
    show();
  }

  function deal() {
    values = [1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 6, 7, 8];
    for (var i = values.length - 1; i > 0; i--) {
      var j = Math.floor(Math.random() * (i + 1)), v = values[i];
      values[i] = values[j];
      values[j] = v;
    }
    board.innerHTML = '';
    cards = values.map(function (v, i) {
      var card = document.createElement('div');
      card.onclick = function () { tap(i); };
      board.appendChild(card);
      return card;
    });
    cards.forEach(function (c, i) { turn(i, false); });
    open = [];
    tries = pairs = 0;
    busy = false;
    show();
  }

  deal();
})();

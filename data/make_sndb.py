"""Writes the app's sample database src/main/assets/SNDB.db (run from anywhere: python3 data/make_sndb.py)."""
import os
import sqlite3

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets', 'SNDB.db')
KEY = 'fAmc87AO9d0Pd1M3fkqhdsWL'
ESCAPED = (0, 39, 47, 92, 34, 60, 59)


def xor_t(text):
    """The encode direction (type 0) of Cipher/xEcr.xor_t."""
    k, t = len(KEY), len(text)
    key = [''] * k
    for i in range(k):  # the key is rotated by the text length
        key[(i + t) % k] = KEY[i]
    out = []
    for i, ch in enumerate(text):
        n = ord(ch) ^ ord(key[i % k])
        out.append('!!!!!(%02d)' % n if n in ESCAPED else chr(n))
    return ''.join(out)


def ean13(base12):
    s = sum(int(d) * (3 if i % 2 else 1) for i, d in enumerate(base12))
    return base12 + str((10 - s % 10) % 10)


SCHEMA = """
CREATE TABLE gm_catalogs (cod INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE gm_undocatalogs (cod INTEGER PRIMARY KEY, cod_catalog INTEGER, name TEXT);
CREATE TABLE products (id INTEGER PRIMARY KEY, s_cod TEXT, name TEXT, catalog INTEGER, und_catalog INTEGER,
  e_chem INTEGER, chem_danger INTEGER, protein REAL, fat REAL, uglevods REAL, calories REAL, img INTEGER, consists INTEGER);
CREATE TABLE gredients (id INTEGER PRIMARY KEY, id_product INTEGER, id_sinonim INTEGER, gredient TEXT, kod TEXT, edit INTEGER);
CREATE TABLE sinonim_chemic (id INTEGER PRIMARY KEY, id_chems INTEGER, id_oth_chems INTEGER, id_vitamin INTEGER, name TEXT);
CREATE TABLE chemicals (id INTEGER PRIMARY KEY, cod TEXT, runame TEXT);
CREATE TABLE chemical_danger (id INTEGER PRIMARY KEY, danger INTEGER, description TEXT, source TEXT);
CREATE TABLE other_chemicals (id INTEGER PRIMARY KEY, name TEXT, description TEXT);
CREATE TABLE main_chemicals (id INTEGER PRIMARY KEY, id_oth_chem INTEGER, latname TEXT, runame TEXT);
CREATE TABLE vitamins (id INTEGER PRIMARY KEY, runame TEXT);
CREATE TABLE drop_chem (chem_id INTEGER, oth_chem_id INTEGER);
CREATE TABLE user (gaccnt TEXT, nik TEXT);
CREATE TABLE user_photo (s_code TEXT);
CREATE TABLE db_inf (v INTEGER);
CREATE INDEX products_s_cod ON products (s_cod);
CREATE INDEX gredients_id_product ON gredients (id_product);
"""

CATALOGS = [(1, 'Молочные продукты'), (2, 'Напитки')]
UNDOCATALOGS = [(1, 1, 'Молоко'), (2, 1, 'Йогурты'), (3, 2, 'Соки'), (4, 2, 'Газированные напитки')]

# id, code, name, danger, description
CHEMICALS = [
    (1, 'E129', 'красный очаровательный', 3,
     'Синтетический азокраситель; его связывают с гиперактивностью у детей.'),
    (2, 'E211', 'бензоат натрия', 2,
     'Консервант; вместе с аскорбиновой кислотой может образовывать бензол.'),
    (3, 'E330', 'лимонная кислота', 1, 'Регулятор кислотности, считается безопасным.'),
    (4, 'E300', 'аскорбиновая кислота', 1, 'Антиокислитель, тот же витамин C; считается безопасным.'),
]
OTHER = [
    (1, 'сахар', 'Сахароза, источник быстрых углеводов.'),
    (2, 'вода', 'Питьевая вода.'),
    (3, 'соль', 'Поваренная соль, хлорид натрия.'),
    (4, 'витамин C', 'Аскорбиновая кислота, водорастворимый витамин-антиоксидант.'),
    (5, 'кальций', 'Макроэлемент, нужен костям и зубам.'),
    (6, 'железо', 'Микроэлемент, входит в состав гемоглобина.'),
    (7, 'витамин B2', 'Рибофлавин, участвует в обмене веществ.'),
]
VITAMINS = [(1, 'C'), (2, 'B2')]
MAIN = [(5, 'Ca', 'кальций'), (6, 'Fe', 'железо')]  # id = id_oth_chem

# sinonim id: (id_chems, id_oth_chems, id_vitamin, name); ids 1..4 are the additives
SINONIM = {
    1: (1, 0, 0, 'E129'), 2: (2, 0, 0, 'E211'), 3: (3, 0, 0, 'E330'), 4: (4, 0, 0, 'E300'),
    5: (0, 4, 1, 'витамин C'), 6: (0, 5, 0, 'кальций'), 7: (0, 6, 0, 'железо'),
    8: (0, 7, 2, 'витамин B2'), 9: (0, 1, 0, 'сахар'), 10: (0, 2, 0, 'вода'), 11: (0, 3, 0, 'соль'),
}
# drawer-found kinds (vitamins and main chemicals) get edit = sinonim id
EDIT = {sid for sid, (ch, oth, vit, _) in SINONIM.items()
        if vit > 0 or oth in {m[0] for m in MAIN}}

# barcode base, name, subcatalog, protein, fat, uglevods, calories, img, [(ingredient text, sinonim id or 0)]
PRODUCTS = [
    ('460123400001', 'Молоко Весёлое 3.2%', 1, 3.0, 3.2, 4.7, 60, 1,
     [('молоко нормализованное', 0), ('кальций', 6), ('витамин B2', 8)]),
    ('460123400002', 'Молоко Простое 2.5%', 1, 2.8, 2.5, 0, 53, 0,
     [('молоко', 0), ('кальций', 6)]),
    ('460567800003', 'Молоко Деревенское 6%', 1, 3.1, 6.0, 4.6, 84, 1,
     [('молоко цельное', 0), ('кальций', 6)]),
    ('460987600004', 'Йогурт Клубничный', 2, 2.9, 2.5, 12.5, 85, 1,
     [('краситель E129', 1), ('регулятор кислотности E330', 3), ('витамин C', 5),
      ('кальций', 6), ('сахар', 9), ('ароматизатор', 0)]),
    ('482000100005', 'Сок Яблочный', 3, 0.5, 0, 10.1, 46, 1,
     [('сок яблочный восстановленный', 0), ('вода', 10), ('сахар', 9), ('витамин C', 5), ('железо', 7)]),
    ('482000100006', 'Сок Апельсиновый', 3, 0.9, 0.2, 8.1, 38, 0,
     [('вода', 10), ('витамин C', 5), ('антиокислитель E300', 4)]),
    ('482000100007', 'Лимонад Грушевый', 4, 0, 0, 0, 42, 0,
     [('вода', 10), ('сахар', 9), ('консервант E211', 2), ('лимонная кислота E330', 3)]),
]


def build(path=OUT):
    if os.path.exists(path):
        os.remove(path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    db = sqlite3.connect(path)
    db.executescript(SCHEMA)
    ins = lambda table, n, rows: db.executemany(
        'INSERT INTO %s VALUES (%s)' % (table, ','.join('?' * n)), rows)
    ins('gm_catalogs', 2, CATALOGS)
    ins('gm_undocatalogs', 3, UNDOCATALOGS)
    ins('chemicals', 3, [(i, cod, ru) for i, cod, ru, _, _ in CHEMICALS])
    ins('chemical_danger', 4, [(i, d, descr, 'https://ru.wikipedia.org/wiki/' + cod)
                               for i, cod, _, d, descr in CHEMICALS])
    ins('other_chemicals', 3, [(i, xor_t(n), xor_t(d)) for i, n, d in OTHER])
    ins('vitamins', 2, VITAMINS)
    ins('main_chemicals', 4, [(i, i, lat, ru) for i, lat, ru in MAIN])
    ins('sinonim_chemic', 5, [(sid,) + row for sid, row in SINONIM.items()])
    danger = {i: d for i, _, _, d, _ in CHEMICALS}
    cat_of = {u: c for u, c, _ in UNDOCATALOGS}
    gid = 0
    for k, (base, name, und, prot, fat, ugl, cal, img, parts) in enumerate(PRODUCTS, 1):
        s_cod = xor_t(ean13(base))
        chems = [SINONIM[s][0] for _, s in parts if s and SINONIM[s][0]]
        chem_danger = 0 if not chems else 2 if max(danger[c] for c in chems) >= 2 else 1
        ins('products', 13, [(18 * k, s_cod, name, (cat_of[und] * 100 + 384951) * 14,
                              (und * 100 + 384951) * 12, len(chems), chem_danger,
                              prot, fat, ugl, cal, img, len(parts))])
        for text, sid in parts:
            gid += 1
            ins('gredients', 6, [(gid, k * 14, sid, xor_t(text), s_cod, sid if sid in EDIT else 0)])
    ins('db_inf', 1, [(5,)])
    db.commit()
    db.close()


if __name__ == '__main__':
    build()
    print('wrote', os.path.normpath(OUT))
